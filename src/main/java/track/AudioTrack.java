package track;

import java.io.Serializable;

/** One audio track of the playing item; {@code id} is its index in the player's track list. */
public class AudioTrack implements Serializable {
    public String id;
    public String language;
    public String title;
    public boolean enabled;
}
