/*
 * Gives VideoPlayer implementations a shared base that keeps the Android context, the last known
 * duration and position, and one slot for each of six listener kinds. Every optional interface
 * method it implements is forwarded to PlayerDefaults, so a subclass writes only the playback
 * methods left abstract and overrides any fallback it needs. getDuration and getCurrentPosition
 * read the public fields directly, so they report zero until a subclass writes those fields.
 * release zeroes both fields, fires the destroy listener, then drops every listener reference.
 */
package app.player;

import android.content.Context;

import com.dravovio.library.encrypt.EncryptIndex;

import datasource.DataSource;

import java.util.List;

import media.MediaSource;
import media.TrackList;

public abstract class AbstractPlayer implements VideoPlayer {
    /**
     * Stored as passed to the constructor; nothing else in this class reads it.
     */
    public Context context;
    /**
     * Returned unchanged by getDuration; release sets it back to 0.
     */
    public int duration;
    public int position;
    
    /**
     * Each slot holds at most one listener: its setter overwrites the previous one, and
     * clearListeners nulls all six.
     */
    public InfoListener infoListener;
    public CompletionListener completionListener;
    public SeekListener seekListener;
    public PlaybackListener playbackListener;
    public ViewListener viewListener;
    public DestroyListener destroyListener;

    public AbstractPlayer(Context context) {
        this.context = context;
    }

    @Override
    public void setCacheEnabled(boolean enabled) {
        // The default ignores the flag, so this call changes nothing unless a subclass overrides
        // it.
        PlayerDefaults.defaultSetCacheEnabled(this, enabled);
    }

    public void setPlaybackListener(PlaybackListener listener) {
        playbackListener = listener;
    }

    public void setSeekListener(SeekListener listener) {
        seekListener = listener;
    }

    public void setViewListener(ViewListener listener) {
        viewListener = listener;
    }

    @Override
    public boolean canPlayUrl(String url) {
        return PlayerDefaults.defaultCanPlayUrl(this, url);
    }

    @Override
    public long getCachedBytes() {
        return PlayerDefaults.defaultGetCachedBytes(this);
    }

    @Override
    public boolean isTrackSupported(int type) {
        return PlayerDefaults.defaultIsTrackSupported(this, type);
    }

    @Override
    public boolean canPlayPath(String localPath) {
        return PlayerDefaults.defaultCanPlayPath(this, localPath);
    }

    @Override
    public boolean isAvailable() {
        // Reports false unless overridden, because the default ignores the player.
        return PlayerDefaults.defaultIsAvailable(this);
    }

    @Override
    public TrackList getMediaInfo() {
        return PlayerDefaults.defaultGetMediaInfo(this);
    }

    @Override
    public int getErrorCode() {
        return PlayerDefaults.defaultGetErrorCode(this);
    }

    @Override
    public void setEncryptIndex(EncryptIndex index) {
        PlayerDefaults.defaultSetEncryptIndex(this, index);
    }

    @Override
    public void reset() {
        // The default does nothing and leaves duration and position as they are; only release
        // zeroes them.
        PlayerDefaults.defaultReset(this);
    }

    @Override
    public TrackList getAudioInfo() {
        return PlayerDefaults.defaultGetAudioInfo(this);
    }

    @Override
    public void setDataSource(String path) {
        PlayerDefaults.defaultSetDataSource(this, path);
    }

    @Override
    public List getAttachments() {
        return PlayerDefaults.defaultGetAttachments(this);
    }

    @Override
    public int getCurrentPosition() {
        return position;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public int isSeekable() {
        // Falls back to 1, while the boolean queries here fall back to false.
        return PlayerDefaults.defaultIsSeekable(this);
    }

    @Override
    public void setOutputConfig(DataSource.DrmConfig config) {
        PlayerDefaults.defaultSetOutputConfig(this, config);
    }

    public void setInfoListener(InfoListener listener) {
        infoListener = listener;
    }

    public void setCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    public void setDestroyListener(DestroyListener listener) {
        destroyListener = listener;
    }

    @Override
    public void release() {
        // The chained assignment zeroes both fields, so getDuration and getCurrentPosition return
        // 0 after release.
        duration = position = 0;
        if (destroyListener != null) {
            destroyListener.onDestroy();
        }
        // Must follow the onDestroy call; clearing first would null destroyListener and skip the
        // notification.
        clearListeners();
    }

    /**
     * Final, so a subclass cannot change which slots are cleared; calling it directly drops the
     * listeners without sending the destroy notification.
     */
    public final void clearListeners() {
        infoListener = null;
        completionListener = null;
        seekListener = null;
        playbackListener = null;
        viewListener = null;
        destroyListener = null;
    }

    @Override
    public MediaSource getStreamInfo() {
        return PlayerDefaults.defaultGetStreamInfo(this);
    }

    /**
     * Empty hook that this class never calls itself; a subclass decides when to invoke it.
     */
    public void onReady() {}

    public void onReset() {}

}
