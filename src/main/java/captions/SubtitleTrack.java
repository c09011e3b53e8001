package captions;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/** Parsed captions: the cue list of each track, keyed by the track's name. */
public class SubtitleTrack implements CaptionInfo {
    private HashMap<String, List<Cue>> cues = new HashMap<>();
    private String languageCode;
    private List<TrackInfo> tracks = new ArrayList<>();

    /** The language's name for a code ("en" gives "English"); the code itself when unknown. */
    public String resolveName(String code) {
        if (TextUtils.isEmpty(code)) {
            return "default";
        }
        String name = new Locale(code).getDisplayLanguage();
        return TextUtils.isEmpty(name) ? code : name;
    }

    public HashMap<String, List<Cue>> getCues() {
        return cues;
    }

    public void setCues(HashMap<String, List<Cue>> cues) {
        this.cues = cues;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public List<TrackInfo> getTracks() {
        return tracks;
    }

    public void setTracks(List<TrackInfo> tracks) {
        this.tracks = tracks;
    }
}
