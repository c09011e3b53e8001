/*
 * Abstract base for players: it stores four settings (a display config, an error listener and two
 * view callbacks) and hands most optional PlayerControl hooks to PlayerControl.Defaults. Each
 * setter writes one public field and a matching final getter reads it back, so the fields can also
 * be assigned directly. The forwarded hooks do nothing or return fixed values, so a subclass
 * overrides only the ones it supports and must still implement isSeekable and the other abstract
 * operations.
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

public abstract class BasePlayer implements PlayerControl {
    public DisplayConfig displayConfig;
    /**
     * Holds the ErrorListener passed to setPlaybackConfig; no other playback settings are kept in
     * this field.
     */
    public ErrorListener playbackConfig;
    public Function1<? super View, Unit> surfaceCallback;
    public Function1<? super View, Unit> viewCallback;

    /**
     * Redeclared abstract so every concrete player must answer it; the result is an int rather
     * than a boolean.
     */
    @Override
    public abstract int isSeekable();

    @Override
    public void adjustTimestamp(long millis) {
        PlayerControl.Defaults.adjustTimestamp(this, millis);
    }

    @Override
    public CaptionInfo getSubtitle() {
        return PlayerControl.Defaults.getSubtitle(this);
    }

    @Override
    public boolean isReady() {
        // The default answers true, so a subclass that does not override this counts as ready at
        // once.
        return PlayerControl.Defaults.isReady(this);
    }

    @Override
    public void onPrepared() {
        PlayerControl.Defaults.onPrepared(this);
    }

    @Override
    public void onRelease() {
        PlayerControl.Defaults.onRelease(this);
    }

    @Override
    public void onSeek(long newPosition) {
        PlayerControl.Defaults.onSeek(this, newPosition);
    }

    @Override
    public void onSubtitleChanged(String subtitle) {
        PlayerControl.Defaults.onSubtitleChanged(this, subtitle);
    }

    @Override
    public void onStop() {
        PlayerControl.Defaults.onStop(this);
    }

    @Override
    public void onVolumeChanged(int stream, float volume) {
        PlayerControl.Defaults.onVolumeChanged(this, stream, volume);
    }

    @Override
    public void setAudioTrack(String audioTrackId) {
        PlayerControl.Defaults.setAudioTrack(this, audioTrackId);
    }

    @Override
    public void setBufferDuration(long duration) {
        PlayerControl.Defaults.setBufferDuration(this, duration);
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        PlayerControl.Defaults.setPlaybackSpeed(this, speed);
    }

    @Override
    public void setRepeatMode(int mode) {
        PlayerControl.Defaults.setRepeatMode(this, mode);
    }

    @Override
    public boolean selectTrack(String trackId) {
        // The default returns false, so a subclass without its own track handling reports that no
        // track was selected.
        return PlayerControl.Defaults.selectTrack(this, trackId);
    }

    @Override
    public void attachSurface(TextureView textureView, Handler handler) {
        PlayerControl.Defaults.attachSurface(this, textureView, handler);
    }

    @Override
    public int getState() {
        // The default state is 0 for any subclass that does not track its own state.
        return PlayerControl.Defaults.getState(this);
    }

    @Override
    public void setVolume(float left, float right) {
        PlayerControl.Defaults.setVolume(this, left, right);
    }

    public final DisplayConfig getDisplayConfig() {
        return this.displayConfig;
    }

    public final ErrorListener getPlaybackConfig() {
        return this.playbackConfig;
    }

    public final Function1<View, Unit> getSurfaceCallback() {
        // The cast only narrows the wildcard: a function that accepts any supertype of View can be
        // invoked with a View.
        return (Function1<View, Unit>) this.surfaceCallback;
    }

    public final Function1<View, Unit> getViewCallback() {
        return (Function1<View, Unit>) this.viewCallback;
    }

    @Override
    public void setDisplayConfig(DisplayConfig displayConfig) {
        this.displayConfig = displayConfig;
    }

    @Override
    public void setPlaybackConfig(ErrorListener callback) {
        this.playbackConfig = callback;
    }

    @Override
    public void setSurfaceCallback(Function1<? super View, Unit> surfaceCallback) {
        this.surfaceCallback = surfaceCallback;
    }

    @Override
    public void setViewCallback(Function1<? super View, Unit> viewCallback) {
        this.viewCallback = viewCallback;
    }
}
