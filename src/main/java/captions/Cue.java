package captions;

import java.io.Serializable;

/** A caption text that shows from {@code timeMs} until the next cue; an empty text clears. */
public class Cue implements Serializable {
    private final String text;
    private final long timeMs;

    public Cue(String text, long timeMs) {
        this.text = text;
        this.timeMs = timeMs;
    }

    public String getText() {
        return text;
    }

    public long getTimeMs() {
        return timeMs;
    }
}
