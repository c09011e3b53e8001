package playback;

import java.io.Serializable;

import player.Playlist;

/** What the player page opens on: the queue, the caller's tag, the start index and the play mode. */
public class PlaylistParams implements Serializable {
    private final Playlist playlist;
    private final String tag;
    private final int startIndex;
    private final int mode;

    public PlaylistParams(Playlist playlist, String tag, int startIndex, int mode) {
        this.playlist = playlist;
        this.tag = tag;
        this.startIndex = startIndex;
        this.mode = mode;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public String getTag() {
        return tag;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getMode() {
        return mode;
    }
}
