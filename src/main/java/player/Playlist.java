package player;

import entity.PlayerUiEntity;

import java.io.Serializable;
import java.util.List;

/** The play queue handed to the player page: its items, the item to start at, and where it came from. */
public class Playlist implements Serializable {
    private final List<PlayerUiEntity> list;
    private final int index;
    private final String from;

    public Playlist(List<PlayerUiEntity> list, int index, String from) {
        this.list = list;
        this.index = index;
        this.from = from;
    }

    public List<PlayerUiEntity> getList() {
        return list;
    }

    public int getIndex() {
        return index;
    }

    public String getFrom() {
        return from;
    }
}
