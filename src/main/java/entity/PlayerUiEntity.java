/*
 * Holds one video the player plays: the stored video record, plus a source tag, an extra flag and
 * marked and favorite states that the player can change. Whether the item is online, local or a
 * YouTube link is judged from the video's path on every call, not stored.
 */
package entity;

import com.dravovio.md.database.entity.video.VideoInfo;

import java.io.Serializable;

/** One item the player plays: the stored video, where it comes from, and its marks. */
public class PlayerUiEntity implements Serializable {
    private VideoInfo videoInfo;
    private String source;
    private Long extraFlag;
    private boolean marked;
    private boolean favorite;

    public PlayerUiEntity(VideoInfo videoInfo) {
        this(videoInfo, null, null);
    }

    public PlayerUiEntity(VideoInfo videoInfo, String source, Long extraFlag) {
        this.videoInfo = videoInfo;
        this.source = source;
        this.extraFlag = extraFlag;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public String getFilePath() {
        // Reads through the current video info, so this throws NullPointerException while the
        // video info is null.
        return videoInfo.getPath();
    }

    /** "offline", "downloaded", "online", or null for a file on the device. */
    public String getSource() {
        return source;
    }

    public Long getExtraFlag() {
        return extraFlag;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public boolean isOnline() {
        String path = getFilePath();
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    public boolean isLocal() {
        return !isOnline();
    }

    public boolean isYoutube() {
        String path = getFilePath();
        // Matched anywhere in the path, not only in its host part.
        return path != null && (path.contains("youtube.com/") || path.contains("youtu.be/"));
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public long getDuration() {
        return videoInfo.getDurationTime();
    }
}
