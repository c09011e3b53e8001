/*
 * Contract for a media player: lifecycle calls (prepare, play, pause, resume, stopPlayback),
 * position, duration and buffering queries, track, audio and subtitle selection, volume, speed and
 * pitch, and hooks for a surface and views. The nested Defaults class supplies stock behaviour for
 * the optional members as static methods that take the player as their first argument, and
 * implementers such as BasePlayer forward to them. Most defaults are empty or return a constant.
 * playDefaults lets a caller omit play's muted argument by setting a bit in a mask.
 */
package app.player.common;

import android.os.Handler;
import android.view.TextureView;
import android.view.View;

import captions.CaptionInfo;

import playback.DisplayConfig;
import playback.ErrorListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import media.MediaSource;

import ui.PlayerUiEntity;

public interface PlayerControl {
    void adjustTimestamp(long timestamp);

    void attachSurface(TextureView textureView, Handler handler);

    int getAudioSessionId();

    int getBufferPercentage();

    int getCurrentPosition();

    int getDuration();

    CaptionInfo getSubtitle();

    int getVideoHeight();

    int getVideoWidth();

    boolean isBuffering();

    boolean isPlaying();

    boolean isPrepared();

    /**
     * Reports seekability as an int rather than a boolean.
     */
    int isSeekable();

    void onPrepared();

    void pause();

    /**
     * The muted flag is applied when playback starts; playDefaults is the route for calling this
     * with muted left at its default.
     */
    void play(PlayerUiEntity entity, boolean muted);

    void prepare();

    void resume();

    void seekTo(int position);

    boolean selectTrack(String trackId);

    void setAudioTrack(String audioTrackId);

    void setBufferDuration(long duration);

    void setDisplayConfig(DisplayConfig displayConfig);

    void setMuted(boolean muted);

    void setPlaybackConfig(ErrorListener errorListener);

    void setPlaybackSpeed(float speed);

    void setPitch(float pitch);

    void setRepeatMode(int mode);

    void setSurfaceCallback(Function1<? super View, Unit> callback);

    void setViewCallback(Function1<? super View, Unit> callback);

    void setVolume(float left, float right);

    void stopPlayback();

    MediaSource getSource();

    int getState();

    int getTrackCount();

    boolean isReady();

    void onRelease();

    void onSeek(long position);

    void onSubtitleChanged(String path);

    void onStop();

    void onVolumeChanged(int stream, float volume);

    void setVideoScale(int scale);

    /**
     * Every method here except playDefaults ignores the player it is given and has no effect
     * beyond its fixed return value.
     */
    public static final class Defaults {
        public static void onSubtitleChanged(PlayerControl playerControl, String path) {
        }

        public static void adjustTimestamp(PlayerControl playerControl, long ts) {
        }

        public static boolean isReady(PlayerControl playerControl) {
            return true;
        }

        public static void onPrepared(PlayerControl playerControl) {
        }

        public static CaptionInfo getSubtitle(PlayerControl playerControl) {
            // A null result means the player has no subtitle to offer.
            return null;
        }

        public static void onStop(PlayerControl playerControl) {
        }

        public static int getState(PlayerControl playerControl) {
            // 0 is the state a player reports when it does not override getState.
            return 0;
        }

        // Applies the default for the muted argument when its bit is set in the mask
        public static void playDefaults(PlayerControl playerControl, PlayerUiEntity media, boolean muted, int mask, Object marker) {
            // Starts at false, which is the value play receives whenever bit 2 of the mask is set.
            boolean effectiveMuted = false;
            // A non-null marker is rejected before anything plays.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: play");
            }
            // Example: mask 0 with muted true calls play(media, true); mask 2 calls play(media,
            // false) whatever muted was.
            if ((mask & 2) == 0) {
                effectiveMuted = muted;
            }
            playerControl.play(media, effectiveMuted);
        }

        public static void onSeek(PlayerControl playerControl, long newPosition) {
        }

        public static void setAudioTrack(PlayerControl playerControl, String audioTrackId) {
        }

        public static boolean selectTrack(PlayerControl playerControl, String trackId) {
            // The default false reports that the track was not selected.
            return false;
        }

        public static void onVolumeChanged(PlayerControl playerControl, int stream, float volume) {
        }

        public static void setPlaybackSpeed(PlayerControl playerControl, float speed) {
        }

        public static void setBufferDuration(PlayerControl playerControl, long duration) {
        }

        public static void setVolume(PlayerControl playerControl, float leftVolume, float rightVolume) {
        }

        public static void setRepeatMode(PlayerControl playerControl, int mode) {
        }

        public static void attachSurface(PlayerControl playerControl, TextureView textureView, Handler handler) {
        }

        public static void onRelease(PlayerControl playerControl) {
        }
    }
}
