package media;

import com.dravovio.md.database.entity.video.VideoInfo;

/** Reads how a video is played from its ext map. */
public final class PlayerUrlUtils {
    private PlayerUrlUtils() {}

    /** The type kept under "key_ext_video_type"; 0 when none is set. */
    public static int getVideoType(VideoInfo videoInfo) {
        String type = videoInfo.getExtMapInfo().get("key_ext_video_type");
        return type == null || type.isEmpty() ? 0 : Integer.parseInt(type);
    }
}
