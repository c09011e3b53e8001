/*
 * Wraps each stored video, in order, in a player entity with no source or extra flag, and returns
 * a new list sized to the input.
 */
package entity;

import com.dravovio.md.database.entity.video.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/** Wraps stored videos in player entities. */
public final class PlayerUIEntityConverter {
    private PlayerUIEntityConverter() {}

    public static List<PlayerUiEntity> convert(List<VideoInfo> videos) {
        List<PlayerUiEntity> entities = new ArrayList<>(videos.size());
        for (VideoInfo video : videos) {
            entities.add(new PlayerUiEntity(video));
        }
        return entities;
    }
}
