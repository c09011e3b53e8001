package captions;

import java.io.InputStream;

/** Reads one subtitle file format into captions. */
public interface SubtitleParser {
    /** Parses the text in {@code encoding} (UTF-8 when empty) as the language {@code code}. */
    CaptionInfo parse(InputStream stream, String encoding, String code) throws Exception;
}
