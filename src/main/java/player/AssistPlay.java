package player;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dravovio.md.database.entity.video.VideoHistoryInfo;

import java.io.IOException;

import entity.PlayerUiEntity;
import event.DisplayConfig;
import event.EventBundles;
import track.AudioTrack;
import track.TrackDescriptor;
import yj.ReceiverGroup;

/**
 * Plays the page's items through Android's MediaPlayer on the page's surface, and sends what happens
 * to every receiver of the group: the DisplayConfig.PlayerEvent codes, and error 0 {int_data: the
 * player's error, 404 for a source that cannot be opened}. An item starts, at its history position,
 * only once the page's host lets it play.
 */
public class AssistPlay {
    /** The page's part in playing. */
    public interface Host {
        /** Asks whether {@code item} may play; runs {@code play} only on a yes. */
        void askPlay(PlayerUiEntity item, Runnable play);

        /** The item stopped or completed at {@code positionMs}. */
        void onItemEnd(PlayerUiEntity item, long positionMs);
    }

    /** The player itself, as the receivers see it. */
    public class Player {
        /** True once the item is prepared (playing, paused or completed). */
        public boolean isPrepared() {
            return "playing".equals(state) || "paused".equals(state) || "completed".equals(state);
        }

        public void setLooping(boolean looping) {
            AssistPlay.this.looping = looping;
            mediaPlayer.setLooping(looping);
        }

        /** Plays the audio track at {@code index} of the player's track list. */
        public void selectTrack(int index) {
            mediaPlayer.selectTrack(index);
        }

        /** 0 = the normal window (1 would be picture-in-picture). */
        public int windowType() {
            return 0;
        }

        /** The audio tracks of the prepared item (none before). */
        public TrackDescriptor getTrackInfo() {
            TrackDescriptor descriptor = new TrackDescriptor();
            if (!isPrepared()) {
                return descriptor;
            }
            MediaPlayer.TrackInfo[] tracks = mediaPlayer.getTrackInfo();
            for (int i = 0; i < tracks.length; i++) {
                if (tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    AudioTrack track = new AudioTrack();
                    track.id = String.valueOf(i);
                    track.language = tracks[i].getLanguage();
                    track.enabled = true;
                    descriptor.audioTracks.add(track);
                }
            }
            return descriptor;
        }
    }

    private final ReceiverGroup group;
    private final Host host;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Player player = new Player();
    private final Runnable progress = this::sendProgress;
    private PlayerUiEntity item;
    private String state = "idle";
    private int generation;
    private long startPosition;
    private float speed = 1f;
    private boolean looping;
    private SurfaceHolder display;

    public AssistPlay(ReceiverGroup group, Host host) {
        this.group = group;
        this.host = host;
        mediaPlayer.setOnPreparedListener(mp -> onPrepared());
        mediaPlayer.setOnCompletionListener(mp -> onCompletion());
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            fail(what);
            return true;
        });
    }

    /** Shows the video on {@code view} once its surface exists. */
    public void setSurfaceView(SurfaceView view) {
        view.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                display = holder;
                mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                display = null;
                mediaPlayer.setDisplay(null);
            }
        });
    }

    public Player getPlayer() {
        return player;
    }

    /** The item set last, or null. */
    public PlayerUiEntity getVideoInfo() {
        return item;
    }

    /** The player's audio session, for audio effects. */
    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    /** idle, preparing, playing, paused, completed, stopped or error. */
    public String getState() {
        return state;
    }

    public int getCurrentPosition() {
        return player.isPrepared() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return player.isPrepared() ? mediaPlayer.getDuration() : 0;
    }

    /** Sets the item, then asks the host; on its yes the item opens and starts at its history position. */
    public void setDataSource(PlayerUiEntity entity) {
        int asked = ++generation;
        handler.removeCallbacks(progress);
        mediaPlayer.reset();
        item = entity;
        state = "idle";
        group.dispatchPlayerEvent(DisplayConfig.PlayerEvent.dataSourceSet(), null);
        group.dispatchPlayerEvent(DisplayConfig.PlayerEvent.getTitleChanged(), null);
        host.askPlay(entity, () -> {
            if (asked == generation) {
                VideoHistoryInfo history = entity.getVideoInfo().getHistoryInfo();
                open(history == null ? 0 : history.getCurrentPos());
            }
        });
    }

    /** Starts a paused or completed item; an item on its way starts by itself. */
    public void play() {
        if ("paused".equals(state) || "completed".equals(state)) {
            start();
        }
    }

    public void pause() {
        if ("playing".equals(state)) {
            mediaPlayer.pause();
            handler.removeCallbacks(progress);
            state = "paused";
            group.dispatchPlayerEvent(DisplayConfig.PlayerEvent.paused(), null);
        }
    }

    public void resume() {
        if ("paused".equals(state)) {
            start();
        }
    }

    /** Stops the item; a prepared one reports its position to the host first. */
    public void stop(int reason) {
        generation++;
        handler.removeCallbacks(progress);
        if (player.isPrepared()) {
            host.onItemEnd(item, mediaPlayer.getCurrentPosition());
            mediaPlayer.stop();
        } else {
            mediaPlayer.reset();
        }
        state = "stopped";
    }

    public void reset() {
        generation++;
        handler.removeCallbacks(progress);
        mediaPlayer.reset();
        state = "idle";
    }

    /** Plays the item again from its start. */
    public void replay() {
        if (player.isPrepared()) {
            mediaPlayer.seekTo(0);
            start();
        }
    }

    /** Opens the item again and starts it at {@code positionMs} (an item let play only). */
    public void restart(long positionMs) {
        if (player.isPrepared() || "preparing".equals(state)) {
            open(positionMs);
        }
    }

    /** The playback speed, now and for the items after. */
    public void setSpeed(float speed) {
        this.speed = speed;
        if ("playing".equals(state)) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    public void release() {
        generation++;
        handler.removeCallbacks(progress);
        mediaPlayer.release();
        state = "idle";
    }

    private void open(long positionMs) {
        handler.removeCallbacks(progress);
        mediaPlayer.reset();
        startPosition = positionMs;
        try {
            mediaPlayer.setDataSource(item.getFilePath());
        } catch (IOException | IllegalArgumentException e) {
            fail(404);
            return;
        }
        if (display != null) {
            mediaPlayer.setDisplay(display);
        }
        mediaPlayer.setLooping(looping);
        state = "preparing";
        mediaPlayer.prepareAsync();
    }

    private void onPrepared() {
        if (startPosition > 0) {
            mediaPlayer.seekTo((int) startPosition);
        }
        start();
        group.dispatchPlayerEvent(DisplayConfig.PlayerEvent.getAudioTracksChanged(), null);
    }

    private void start() {
        if (speed != 1f) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
        mediaPlayer.start();
        state = "playing";
        group.dispatchPlayerEvent(DisplayConfig.PlayerEvent.playing(), null);
        handler.removeCallbacks(progress);
        handler.post(progress);
    }

    private void onCompletion() {
        handler.removeCallbacks(progress);
        state = "completed";
        host.onItemEnd(item, mediaPlayer.getCurrentPosition());
        group.dispatchPlayerEvent(DisplayConfig.PlayerEvent.completion(), null);
    }

    private void fail(int error) {
        handler.removeCallbacks(progress);
        state = "error";
        Bundle bundle = EventBundles.INSTANCE.obtain();
        bundle.putInt("int_data", error);
        group.dispatchErrorEvent(0, bundle);
    }

    private void sendProgress() {
        group.dispatchProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration(), 100);
        handler.postDelayed(progress, 1000);
    }
}
