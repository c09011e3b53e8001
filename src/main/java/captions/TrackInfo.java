package captions;

import java.io.Serializable;

/** One caption track: its id, shown name, language and whether it is the selected one. */
public class TrackInfo implements Serializable {
    private final String id;
    private final String name;
    private final String language;
    private final boolean selected;

    public TrackInfo(String id, String name, String language, boolean selected) {
        this.id = id;
        this.name = name;
        this.language = language;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isSelected() {
        return selected;
    }
}
