/*
 * Serializable record of one video's playback state, tied to a videoId that cannot change. Every
 * other field has a setter and starts at Java's defaults (0, false or null) until it is set.
 */
package com.dravovio.md.database.entity.video;

import java.io.Serializable;

/** A video's play history: where it stopped, how long it played, and the player choices kept for it. */
public class VideoHistoryInfo implements Serializable {
    private final String videoId;
    private long currentPos;
    private long playTime;
    private int decoderType;
    /**
     * Boxed so that null can mean no mode is kept, which stays distinct from a kept 0.
     */
    private Integer videoMode;
    private boolean enable;
    /**
     * Null means no audio track choice is kept; TrackViewModel stores "-1" to mean the first audio
     * track of the item.
     */
    private String audioTrackId;

    public VideoHistoryInfo(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }

    public long getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(long currentPos) {
        this.currentPos = currentPos;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public int getDecoderType() {
        return decoderType;
    }

    public void setDecoderType(int decoderType) {
        this.decoderType = decoderType;
    }

    public Integer getVideoMode() {
        return videoMode;
    }

    public void setVideoMode(Integer videoMode) {
        this.videoMode = videoMode;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getAudioTrackId() {
        return audioTrackId;
    }

    public void setAudioTrackId(String audioTrackId) {
        this.audioTrackId = audioTrackId;
    }
}
