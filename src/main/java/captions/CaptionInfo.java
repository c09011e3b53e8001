package captions;

import java.io.Serializable;

/** What a subtitle parser gives back; passed around in bundles, so Serializable. */
public interface CaptionInfo extends Serializable {
}
