/*
 * Serializable record of one stored video; only the id is set at construction, and the other
 * fields stay null or 0 until set. The history is attached separately and may be absent. The ext
 * map holds per-video string values under string keys, and isEncrypted reads one flag from it.
 */
package com.dravovio.md.database.entity.video;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** A stored video: its id, file, title, sizes, its play history and the ext map of per-video flags. */
public class VideoInfo implements Serializable {
    private String id;
    private String title;
    private String path;
    private String audioPath;
    private String thumbnailPath;
    private long durationTime;
    private long size;
    /**
     * Null until some caller attaches one; TrackViewModel creates and sets it on demand before
     * keeping an audio track.
     */
    private VideoHistoryInfo historyInfo;
    /**
     * Created with the object and never reassigned here, so a constructed VideoInfo always has a
     * map to read and write.
     */
    private HashMap<String, String> extMapInfo = new HashMap<>();

    public VideoInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public long getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(long durationTime) {
        this.durationTime = durationTime;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public VideoHistoryInfo getHistoryInfo() {
        return historyInfo;
    }

    public void setHistoryInfo(VideoHistoryInfo historyInfo) {
        this.historyInfo = historyInfo;
    }

    /**
     * Returns the live map, so a put through it, such as the sync offset TrackViewModel writes,
     * changes this video directly.
     */
    public Map<String, String> getExtMapInfo() {
        return extMapInfo;
    }

    /**
     * Merges the given entries; a key that is already present takes the new value and other keys
     * are kept.
     */
    public void putExtMapInfo(Map<String, String> map) {
        extMapInfo.putAll(map);
    }

    /** Whether the file is stored encrypted: the ext map's flag "is_encrypted". */
    public Boolean isEncrypted() {
        // Only the exact string "1" counts: a missing key, "0" or "true" all give false, and the
        // boxed result is never null.
        return "1".equals(extMapInfo.get("is_encrypted"));
    }
}
