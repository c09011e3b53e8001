/*
 * Wraps a CorePlayer behind the PlayerCore and Player interfaces and turns its events into calls
 * on the PlayerCore listeners and the params callback. The constructor builds the track selector,
 * renderer provider and load control, creates the core player on the looper of params.handler, and
 * registers this object as its listener for playback events, analytics, video, cues and audio.
 * Callers then use setDataSource, which turns one or more URIs into PlaySource-backed media
 * sources, and prepareAsync, which hands the resulting mediaSource to the core player. seekState,
 * activeSource and sources are shared by the seek path, the first-frame callbacks and error
 * handling, so a failed seek can return to the last rendered position.
 */
package app.player4;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.dravovio.bpl.common.FormatMetadata;
import com.dravovio.bpl.common.TrackMetadata;
import com.dravovio.library.encrypt.EncryptIndex;

import analytics.AnalyticsCallback;
import analytics.AnalyticsCallbackDefaults;
import analytics.AnalyticsCollector;
import app.player.PlayerCallback;
import audio.AudioAttrs;
import audio.AudioCallback;
import audio.AudioCallbackDefaults;
import audio.AuxEffect;
import common.ErrorCodes;
import common.LogUtils;
import common.PlatformUtils;
import core.PlayerCore;
import core.PlayerCoreParams;
import core.SeekState;
import core.TrackController;
import cue.AudioTrackInfo;
import decoder.DecoderStats;
import exocore.CorePlayer;
import exocore.DefaultRendererProvider;
import exocore.EventListenerDefaults;
import exocore.MediaTimeline;
import exocore.PlaybackSpeed;
import exocore.PlayerApi;
import exocore.RendererProvider;
import exocore.SeekMode;
import exocore.TextDecodeInfo;
import extractor.StreamFilter;
import extractors.ExtractorConfig;
import extractors.SelectiveStreamFilter;
import media.ebml.TrackInfo;
import metadata.MetadataInfo;
import pcm.OnPcmDataListener;
import pcm.PcmDataProvider;
import player.Player;
import player.PlayerHelper;
import player.progress.BufferedProgressHandler;
import scheme.SchemeChecker;
import selection.SelectionArray;
import strings.StringUtils;
import subtitle.SubtitleDecoder;
import subtitleview.SubtitleSurfaceCallback;
import task.Task;
import task.TaskExecutor;
import text.CueListener;
import text.SubtitleCallback;
import text.SubtitleCallbackDefaults;
import text.SubtitleCue;
import track.StreamInfo;
import track.TrackEntry;
import track.TrackInfoList;
import upstream.BandwidthMeterImpl;
import upstream.TransferSource;
import util.Logger2;
import util.MimeTypes;
import util.PlayerEventLogger;
import util.TimeSource;
import util.Util2;
import video.VideoCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements every callback interface itself, so the one instance is registered with the core
 * player several times in the constructor and is also installed as the Logger2 logger until
 * release.
 */
public class ExoMediaPlayer
        implements PlayerCore,
        PlayerApi.EventListener, VideoCallback, SubtitleCallback, AnalyticsCallback, AudioCallback,
        CueListener, Player, PcmDataProvider, SubtitleSurfaceCallback {
    protected static final String TAG = "QT_ExoMediaPlayer";
    /**
     * Built once in the constructor and never reassigned, so the null checks on it in several
     * methods always pass after construction.
     */
    public final CorePlayer exoPlayer;
    /**
     * Shares the same DefaultTrackSelector as exoPlayer, so track selections made here act on the
     * track groups the core player reports.
     */
    public final TrackController trackController;
    public PlayerCore.OnBufferingUpdateListener bufferingUpdateListener;
    public PlayerCore.OnCompletionListener completionListener;
    public PlayerCore.OnPreparedListener preparedListener;
    public PlayerCore.OnVideoSizeChangedListener videoSizeListener;
    /**
     * Set only by setDisplay; captureBitmap reads it to grab a frame straight from the surface.
     */
    public Surface surface;
    public PlayerCore.OnEventListener eventListener;
    public PlayerCore.OnErrorListener errorListener;
    public PlayerCore.OnMediaInfoListener mediaInfoListener;
    public PlayerCore.OnProgressListener progressListener;
    public PlayerCore.OnDisplayListener displayListener;
    public PlayerCore.OnAudioSessionIdListener audioSessionListener;
    /**
     * Written by setKeepScreenOn; onAudioRenderFirstFrame runs onFirstFrameShown only while this
     * is true.
     */
    public boolean keepScreenOn;
    // media source maybe a MergingMediaSource or a whole source
    public com.google.android.exoplayer2.source.j_2 mediaSource;
    /**
     * The PlaySource most recently built by createMediaSource; with several URIs it is the one for
     * the last URI.
     */
    public PlaySource activeSource;
    /**
     * Created on the first setDataSource call; every PlaySource built afterwards is appended, and
     * seeks and stopAllFilters walk this whole list.
     */
    public List<PlaySource> sources;
    /**
     * Recorded by setVideoTextureView; its presence changes how getVideoWidth and getVideoHeight
     * treat a format whose v is 90 or 270 and lets captureBitmap read pixels from it.
     */
    public TextureView textureView;
    /**
     * Kept as the concrete PlayerCoreParamsImpl because its fields (context, handler, decodeMode,
     * encryptIndex, callback and source settings) are read and written directly.
     */
    public final PlayerCoreParams.PlayerCoreParamsImpl params;
    public final CacheManager cacheManager;
    /**
     * Null unless params.progressEnabled was true at construction; when present it takes
     * buffering, seek, bitrate and first-frame events ahead of the plain listeners.
     */
    public BufferedProgressHandler overlayHelper;
    /** track play audiotrack name which tried */
    public ArrayList<String> triedAudioTracks;
    /**
     * Volume captured by setMute(true) so that setMute(false) can restore it.
     */
    public float savedVolume;
    public MediaInfoHelper mediaInfoHelper;

    /**
     * Tracks the seek position, the last rendered position and a state among STATE_NORMAL,
     * STATE_SEEKING and STATE_RENDERED; onPlayerError uses it to undo a failed seek.
     */
    public final SeekState seekState;
    /**
     * Once true, applyInitialTrack no longer forces the default text track, so a caller's own text
     * track choice is kept.
     */
    public boolean hasSniffed;

    /**
     * Uses hardware decoding with no decoder plugins.
     */
    public ExoMediaPlayer(PlayerCoreParams mediaParams) {
        this(true, null, mediaParams);
    }

    public ExoMediaPlayer(boolean useHardDecode, @Nullable String[] decodePlugins, PlayerCoreParams params) {
        // Casting is needed because the constructor writes into fields that only the Impl type
        // has; any other PlayerCoreParams fails here before any player is built.
        if(!(params instanceof PlayerCoreParams.PlayerCoreParamsImpl)) {
            throw new IllegalArgumentException("This params must instanceof PlayerCoreParamsImpl!");
        }
        this.params = (PlayerCoreParams.PlayerCoreParamsImpl)params;
        // Built before the core player so media info queries work as soon as the instance exists.
        mediaInfoHelper = new MediaInfoHelper(this.params.context, this);
        mediaInfoHelper.setup(this.params.playInfo, this.params.encryptIndex);
        // Routes Logger2 output through logInfo, logDebug and logError below; logVerbose drops
        // messages.
        Logger2.setLogger(this);
        Logger2.setDebugEnabled(false);
        // isProgressSupported always returns true here, so params.progressEnabled alone decides
        // whether the progress handler exists.
        if (isProgressSupported() && this.params.progressEnabled) {
            overlayHelper = new BufferedProgressHandler(this, this.params.handler);
        }
        cacheManager = new CacheManager(this.params.handler);
        com.google.android.exoplayer2.trackselection.a_2.d_2 trackSelectionFactory =
                new com.google.android.exoplayer2.trackselection.a_2.d_2();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        trackSelector.L(
                new DefaultTrackSelector.d_2().a());

        // The decode mode picks the extension mode in buildRenderersFactory: with useHardDecode
        // true, mode 1004 gives 1 and any other mode gives 2; with it false the result is 0.
        RendererProvider rendersFactory = buildRenderersFactory(
                useHardDecode, decodePlugins, this.params.decodeMode, this);

        PlayerLoadControl loadControl = new PlayerLoadControl();
        // The core player runs on the looper of params.handler, the same handler that
        // onTrackMetadata, onMoovRead and onSniffer post to.
        exoPlayer = new CorePlayer.Builder(this.params.context,
                rendersFactory,
                trackSelector,
                loadControl,
                BandwidthMeterImpl.getInstance(this.params.context),
                this.params.handler.getLooper(),
                new AnalyticsCollector(TimeSource.DEFAULT),
                true,
                TimeSource.DEFAULT)
                .build();
        // Registration ties the core player's callbacks to the overriding methods of this class;
        // the event logger also gets the track selector so it can report selections.
        exoPlayer.addListener(this);
        exoPlayer.addAnalyticsCallback(this);
        exoPlayer.addVideoCallback(this);
        exoPlayer.addEventLogger(new PlayerEventLogger(trackSelector,this));
        exoPlayer.addCueListener(this);
        exoPlayer.addAudioCallback(this);
        // Created after the core player because it needs both the player and the selector the
        // player was built with.
        trackController = new TrackControllerImpl(exoPlayer, trackSelector);
        seekState = new SeekState();
        // Runs last because it needs exoPlayer; screen-on-while-playing is enabled only when an
        // EncryptIndex was supplied, and passing null leaves params.encryptIndex untouched.
        setScreenOnWhilePlaying(this.params.encryptIndex != null, null);
    }

    @Override
    public void captureFrame(final String playUrl, final long startPos) {
        TaskExecutor.execute(new Task() {
            @Override
            public void run() {
                Bitmap bitmap = captureBitmap(playUrl, startPos);
                if(eventListener != null) {
                    eventListener.onFrameCaptured(bitmap);
                }
            }
        });
    }


    @Override
    public boolean isSupportedFile(String fileName) {
        return PlayerHelper.isSupportedFile(this, fileName);
    }

    @Override
    public boolean selectTextTrack(String lang) {
        // Marks a text track as chosen by the caller so the later first-frame call to
        // applyInitialTrack does not replace it.
        if (!hasSniffed) {
            hasSniffed = true;
        }
        return trackController.selectTextTrack(lang);
    }

    @Override
    public boolean selectTrack(String selectionKey) {
        return trackController.selectTrack(selectionKey);
    }

    @Override
    public StreamInfo getVideoStreamInfo() {
        TextDecodeInfo decodeInfo = exoPlayer.getVideoDecodeInfo();
        Format videoFormat = exoPlayer.getVideoFormat();
        if (videoFormat == null) {
            TrackGroupArray trackGroupArray = exoPlayer.getCurrentTrackGroups();
            // Groups are read through b as a count and a(i) as an accessor, both from the track
            // group types; a null or zero-count array skips the scan.
            if (trackGroupArray != null && trackGroupArray.b > 0) {
                for (int i = 0; i < trackGroupArray.b; i++) {
                    TrackGroup trackGroup = trackGroupArray.a(i);
                    if (trackGroup != null && trackGroup.b > 0) {
                        for (int j = 0; j < trackGroup.b; j++) {
                            Format format = trackGroup.a(j);
                            if (MimeTypes.isVideo(format.n)) {
                                videoFormat = format;
                                break;
                            }
                        }
                    }
                    // The inner break only leaves the format loop, so this check stops the group
                    // loop once a match is found.
                    if (videoFormat != null) {
                        break;
                    }
                }
            }
        }
        // videoFormat can still be null when no group holds a matching format, and decodeInfo can
        // be null before decoding starts; both go to StreamInfo.of as they are.
        return StreamInfo.of(videoFormat, decodeInfo);
    }

    /*---QTPlayer common control interface---*/

    @Override
    public void start() {
        // Only sets the play-when-ready flag; actual playback starts once the core player has
        // prepared and buffered.
        exoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        exoPlayer.setPlayWhenReady(false);
    }

    @Override
    public void reset() {
        exoPlayer.stop(true);
    }

    /**
     * Shared by seekTo and fastSeekTo, which differ only in the seek mode set beforehand; it
     * clamps the target, records where playback was, moves the core player and tells every
     * listener and source.
     */
    public final void seekInternal(int msec){
        // Negative targets clamp to zero, so seekTo(-500) seeks to 0 while seekTo(12000) seeks to
        // 12000.
        int seekPosition = Math.max(msec, 0);
        if(overlayHelper != null) {
            overlayHelper.onSeek();
        }
        // The pre-seek position is remembered only in STATE_NORMAL with a non-negative last
        // position, so a later seek failure in onPlayerError can jump back to it.
        if (seekState.getLastPosition() >= 0 &&
                seekState.getState() == SeekState.STATE_NORMAL) {
            seekState.setLastPosition(getCurrentPosition());
        }
        // Read before seekTo so params.callback.onSeek gets the old and new positions, for example
        // onSeek(30000, 12000) when seeking from 12 s to 30 s.
        int oldPosition = getCurrentPosition();
        exoPlayer.seekTo(seekPosition);
        if(params.callback != null) {
            params.callback.onSeek(seekPosition, oldPosition);
        }
        // Cleared until onFirstFrameShown sets it again after the first frame at the new position.
        exoPlayer.setFrameRendered(false);
        seekState.setSeekPosition(seekPosition);
        // With a sources list every PlaySource is told of the seek, including those merged into
        // one MergingMediaSource; activeSource alone is told only when the list is null or empty.
        if(sources != null && sources.size() > 0) {
            for (int i = 0; i < sources.size(); i++) {
                if(sources.get(i) != null) {
                    sources.get(i).onSeek(seekPosition);
                }
            }
        } else if(activeSource != null) {
            activeSource.onSeek(seekPosition);
        }
    }
    @Override
    public void seekTo(int msec) {
        LogUtils.debug(TAG, "seekTo mSeekHandler msec=" + msec +
                "--CurrentPosition=" + getCurrentPosition());
        if (exoPlayer != null) {
            // The seek mode has to be set before seekInternal calls exoPlayer.seekTo so this seek
            // uses exact positioning.
            exoPlayer.setSeekMode(SeekMode.EXACT);
            seekInternal(msec);
        }
    }


    @Override
    public void fastSeekTo(int msec) {
        if(exoPlayer != null) {
            LogUtils.debug(TAG, "fastSeekTo msec=" + msec +
                    "--CurrentPosition=" + getCurrentPosition());
            // Closest-sync mode is set ahead of the seek so it lands on the nearest sync point.
            exoPlayer.setSeekMode(SeekMode.CLOSEST_SYNC);
            seekInternal(msec);
        }
    }

    /**
     * Helpers are released first. Then the URL being released is reported when one exists, the
     * core player is released, and finally this is detached from Logger2.
     */
    @Override
    public void release() {
        if(mediaInfoHelper != null) {
            mediaInfoHelper.release();
        }

        if(overlayHelper != null) {
            overlayHelper.release();
        }
        if(cacheManager != null) {
            cacheManager.release();
        }
        // The URL is read while the core player is still live and reported only when both the URL
        // is non-empty and a listener exists.
        String playUrl = exoPlayer.getPlayUrl();
        if(!StringUtils.isEmpty(playUrl) && eventListener != null) {
            eventListener.onPlayerReleased(playUrl);
        }
        exoPlayer.release();

        // Cleared last so log calls made during the release above still reach this instance.
        Logger2.setLogger(null);
    }

    @Override
    public void subtitleSurfaceCreated(SurfaceHolder surfaceHolder) {
        LogUtils.debug(TAG, "subtitleSurfaceCreated");
        exoPlayer.onSubtitleSurfaceCreated(surfaceHolder);
    }

    @Override
    public void subtitleSurfaceChanged(SurfaceHolder surfaceHolder, int width, int height) {
        LogUtils.debug(TAG, "subtitleSurfaceChanged w=" + width + " h=" + height);
        exoPlayer.onSubtitleSurfaceChanged(surfaceHolder, width, height);
    }

    @Override
    public void subtitleSurfaceDestroyed(SurfaceHolder surfaceHolder) {
        LogUtils.debug(TAG, "subtitleSurfaceDestroyed");
        exoPlayer.onSubtitleSurfaceDestroyed(surfaceHolder);
    }


    public void setSubtitleTimeDelta(final long timeDelta) {
        // Delta values are handed to the core player without range checks; setAudioTimeDelta below
        // does the same for audio.
        if (exoPlayer != null) {
            exoPlayer.setSubtitleTimeDelta(timeDelta);
        }
    }

    public void setAudioTimeDelta(final long timeDelta) {
        if (exoPlayer != null) {
            exoPlayer.setAudioTimeDelta(timeDelta);
        }
    }

    @Override
    public void onBufferingUpdate(float percent) {
        // Only one path gets the update: the progress handler when it exists, otherwise the
        // listener, with the float percent truncated to int (for example 42.9 becomes 42).
        if(overlayHelper != null) {
            overlayHelper.onBufferingUpdate(percent);
        } else if(bufferingUpdateListener != null) {
            bufferingUpdateListener.onBufferingUpdate(this, (int) percent);
        }
    }

    @Override
    public void setPlaySpeed(final float speed) {

        LogUtils.debug(TAG, "setPlaySpeed=" + speed);
        // Zero or negative speeds are ignored and the current speed stays in effect.
        if (exoPlayer != null && speed > 0) {
            exoPlayer.setPlaybackParameters(new PlaybackSpeed(speed));
        }
    }

    @Override
    public int getDecodeMode() {
        // Before a video decoder reports its info, the mode stored in params is returned
        // unchanged.
        TextDecodeInfo decodeInfo = exoPlayer.getVideoDecodeInfo();
        if (decodeInfo == null) {
            return params.decodeMode;
        }
        // Decoder type 17 maps to mode 1004 and any other type to 1008; updateDecodeMode stores
        // this result back into params when it differs.
        return 17 == decodeInfo.getDecoderType() ? 1004 : 1008;
    }

    @Override
    public long getStartPosition() {
        return PlayerHelper.getStartPosition(this);
    }

    @Override
    public int getRenderType() {
        return PlayerHelper.getRenderType(this);
    }

    @Override
    public long getPlayedDuration() {
        return PlayerHelper.getPlayedDuration(this);
    }

    @Override
    public int getViewType() {
        return PlayerHelper.getViewType(this);
    }

    @Override
    public int getLoadState() {
        return PlayerHelper.getLoadState(this);
    }

    @Override
    public boolean isHardwareDecode() {
        return PlayerHelper.isHardwareDecode(this);
    }

    @Override
    public void resetPlayState() {
        PlayerHelper.resetPlayState(this);
    }

    @Override
    public Context getContext() {
        return PlayerHelper.getContext(this);
    }

    @Override
    public int getNetworkSpeed() {
        // Speed comes only from the progress handler, so 0 is returned when progress tracking was
        // not enabled.
        if(overlayHelper != null) {
            return overlayHelper.getNetworkSpeed();
        }
        return 0;
    }

    @Override
    public void releaseTexture() {
        LogUtils.info(TAG, "releaseTexture");
        if (exoPlayer != null) {
            exoPlayer.releaseTexture();
        }
    }

    @Override
    public StreamInfo getAudioStreamInfo() {
        TextDecodeInfo decodeInfo = exoPlayer.getAudioDecodeInfo();
        Format audioFormat = exoPlayer.getAudioFormat();
        if (audioFormat == null) {
            TrackGroupArray trackGroupArray = exoPlayer.getCurrentTrackGroups();
            if (trackGroupArray != null && trackGroupArray.b > 0) {
                for (int i = 0; i < trackGroupArray.b; i++) {
                    TrackGroup trackGroup = trackGroupArray.a(i);
                    if (trackGroup != null && trackGroup.b > 0) {
                        for (int j = 0; j < trackGroup.b; j++) {
                            Format format = trackGroup.a(j);
                            if (MimeTypes.isAudio(format.n)) {
                                audioFormat = format;
                                break;
                            }
                        }
                    }
                    if (audioFormat != null) {
                        break;
                    }
                }
            }
        }

        return StreamInfo.of(audioFormat, decodeInfo);
    }

    @Override
    public boolean tryNextAudioTrack() {
        int id = trackController.getSelectedAudioTrackId();
        Logger2.info(TAG, "try to change audiotrack = " + id);
        TrackInfoList trackInfo = trackController.getAudioTrackInfo();
        if(trackInfo == null) {
            return false;
        }
        // With fewer than two audio tracks there is nothing to switch to, so false is returned
        // without recording anything.
        if(trackInfo.audioTracks == null || trackInfo.audioTracks.size() < 2) {
            return false;
        }
        if(triedAudioTracks == null) {
            triedAudioTracks = new ArrayList<>(trackInfo.audioTracks.size());
        }
        // The current track is recorded first so it cannot be picked again; for tracks 1, 2 and 3
        // with 1 selected, the first call picks 2, the next picks 3, and a third call returns
        // false.
        triedAudioTracks.add(String.valueOf(id));

        String tryAudio = null;
        for (int i = 0; i < trackInfo.audioTracks.size(); i++) {
            TrackEntry info = trackInfo.audioTracks.get(i);
            if(info != null) {
                // Tracks marked not playable are skipped even when untried.
                if(info.playable
                        && !triedAudioTracks.contains(info.id)) {
                    tryAudio = info.id;
                    break;
                }
            }
        }

        // A null result means every playable track was already tried.
        if(StringUtils.isEmpty(tryAudio)) {
            return false;
        }
        // The chosen id is recorded now, so even if selectTrack fails it is not offered again.
        triedAudioTracks.add(tryAudio);

        Logger2.info(TAG, "try to change audiotrack succ = " + tryAudio);
        return trackController.selectTrack(tryAudio);
    }

    @Override
    public int getCurrentPosition() {
        // The core player position is a long; negative values, such as before preparation, become
        // 0 and the rest are narrowed to int milliseconds.
        long value =  exoPlayer.getCurrentPosition();
        return value < 0 ? 0 : (int) value;
    }

    /**
     * Negative values, such as an unset duration, report 0, like getCurrentPosition.
     */
    @Override
    public int getDuration(){
        long value = exoPlayer.getDuration();
        return value < 0 ? 0 : (int) value;
    }

    @Override
    public long getBufferedPosition() {
        if(exoPlayer != null) {
            return exoPlayer.getBufferedPosition();
        }
        return 0L;
    }

    @Override
    public int getAudioSessionId() {
        if (exoPlayer != null) {
            return exoPlayer.getAudioSessionId();
        }
        return 0;
    }

    @Override
    public int getVideoWidth() {
        // When format.v is 90 or 270 and the device runs Lollipop or later or a TextureView is
        // attached, t is returned instead of s; for s 1920, t 1080 and v 90 on such a device this
        // gives 1080.
        Format format = exoPlayer.getVideoFormat();
        if (format != null) {
            if (format.v == 90  || format.v == 270) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP || textureView != null) {
                    return format.t;
                } else {
                    return format.s;
                }
            } else {
                return format.s;
            }
        }

        return 0;
    }

    @Override
    public int getVideoHeight() {
        // Uses the same condition as getVideoWidth with s and t swapped, so the two always report
        // a consistent pair.
        Format format = exoPlayer.getVideoFormat();
        if (format != null) {
            if (format.v == 90  || format.v == 270) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP || textureView != null) {
                    return format.s;
                } else {
                    return format.t;
                }
            } else {
                return format.t;
            }
        }

        return 0;
    }


    @Override
    public boolean isPlaying() {
        // Only states 2 and 3 count as active, and the player must also be set to play when ready;
        // a paused player in state 3 reports false.
        int playbackState = exoPlayer.getPlaybackState();
        boolean isPlaying = playbackState > 1
                && playbackState < 4;
        return isPlaying && exoPlayer.getPlayWhenReady();
    }

    @Override
    public int getBufferPercentage() {
        return exoPlayer.getBufferedPercentage();
    }

    @Override
    public TrackInfoList getTrackInfo() {
        return trackController.getTrackInfo();
    }

    public boolean hasVideo() {
        return trackController.hasVideo();
    }

    @Override
    public void setOnBufferingUpdateListener(PlayerCore.OnBufferingUpdateListener listener) {
        // The listener is kept here for the case without a progress handler and also handed to the
        // handler when one exists.
        bufferingUpdateListener = listener;
        if (overlayHelper != null) {
            overlayHelper.setOnBufferingUpdateListener(listener);
        }
    }

    @Override
    public void setOnPreparedListener(PlayerCore.OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(PlayerCore.OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(PlayerCore.OnVideoSizeChangedListener listener) {
        videoSizeListener = listener;
    }

    @Override
    public void setOnEventListener(PlayerCore.OnEventListener listener) {
        eventListener = listener;
    }

    @Override
    public void setOnErrorListener(PlayerCore.OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnMediaInfoListener(PlayerCore.OnMediaInfoListener listener) {
        mediaInfoListener = listener;
    }

    @Override
    public void setOnProgressListener(PlayerCore.OnProgressListener listener) {
        progressListener = listener;
    }

    @Override
    public void setOnDisplayListener(PlayerCore.OnDisplayListener listener) {
        displayListener = listener;
    }

    @Override
    public void setOnAudioSessionIdListener(PlayerCore.OnAudioSessionIdListener listener) {
        audioSessionListener = listener;
    }

    @Override
    public void setOnCacheListener(PlayerCore.OnCacheListener listener) {
        // Cache events come from cacheManager, which is started by onTransferStart on the first
        // network transfer.
        if (cacheManager != null) {
            cacheManager.setListener(listener);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio){
        videoSizeListener.onVideoSizeChanged(this, width, height, unappliedRotationDegrees);
    }

    @Override
    public void setAudioStreamType(int streamType) {
        exoPlayer.setAudioStreamType(streamType);
    }
    @Override
    public void setAuxEffect(int streamType, float gain) {
        if(exoPlayer != null) {
            exoPlayer.setAuxEffectInfo(new AuxEffect(streamType, gain));
        }
    }
    @Override
    public void setOnPcmDataListener(OnPcmDataListener listener) {
        // A null listener is ignored, so this method cannot clear a listener already set on the
        // core player.
        if(listener != null && exoPlayer != null) {
            exoPlayer.setPcmDataListener(listener);
        }
    }

    /*---QTPlayer running info report interface---*/
    @Override
    public String getMediaInfo() throws Exception {
        // Media info getters below all delegate to mediaInfoHelper and return null or 0 once
        // releaseMediaInfo has run.
        if(mediaInfoHelper != null) {
            return mediaInfoHelper.getMediaInfo();
        }
        return null;
    }

    @Override
    public String getStreamInfo() throws Exception {
        if(mediaInfoHelper != null) {
            return mediaInfoHelper.getStreamInfo();
        }
        return null;
    }

    @Override
    public int getMediaInfoCode() {
        if (mediaInfoHelper != null) {
            return mediaInfoHelper.getMediaInfoCode();
        }
        return 0;
    }

    @Override
    public Object getInfoItem(int itemKey, int step, boolean isMillis) throws Exception {
        if(mediaInfoHelper != null) {
            return mediaInfoHelper.getInfoItem(itemKey, step, isMillis);
        }

        return null;
    }

    @Override
    public List<FormatMetadata> getFormatMetadata() throws Exception {
        if(mediaInfoHelper != null) {
            return mediaInfoHelper.getFormatMetadata();
        }
        return null;
    }

    @Override
    public List<TrackInfo> getAttachments() {
        return exoPlayer.getAttachments();
    }

    @Override
    public List<TrackMetadata> getTrackMetadata() throws Exception {
        if(mediaInfoHelper != null) {
            return mediaInfoHelper.getTrackMetadata();
        }
        return null;
    }

    @Override
    public void releaseMediaInfo() {
        // Nulling the helper makes the info getters return null or 0 from now on and keeps release
        // from releasing it twice.
        if(mediaInfoHelper != null) {
            mediaInfoHelper.release();
            mediaInfoHelper = null;
        }
    }

    @Override
    public void onTrackMetadata(final List<TrackMetadata> tracks) {
        // Posted to params.handler so dispatchTrackMetadata runs on the handler's thread instead
        // of the thread that reported the metadata.
        params.handler.post(() -> dispatchTrackMetadata(tracks));
    }

    private void dispatchTrackMetadata(final List tracks) {
        if(params.callback != null) {
            params.callback.onTrackMetadata(tracks);
        }
    }

    @Override
    public void onMoovRead(final long moovSize, final long available) {
        LogUtils.info(TAG, "onMoovReaded moovSize=" + moovSize + "--available=" + available);
        // Both values are captured in the lambda and delivered on params.handler's thread.
        params.handler.post(() -> dispatchMoovRead(moovSize, available));
    }

    private void dispatchMoovRead(final long moovSize, final long available) {
        // The progress handler gets the moov size before the listener hears of it.
        if(overlayHelper != null) {
            overlayHelper.onMoovRead(moovSize);
        }
        if(eventListener != null) {
            eventListener.onMoovRead(moovSize, available);
        }
    }

    @Override
    public boolean onSniffer(final String brand, final long available) {
        LogUtils.info(TAG, "onSniffer brand="+brand+"--available="+available);
        // The event is posted for later delivery, so false is returned at once no matter what the
        // listener does.
        params.handler.post(() -> dispatchSniffer(brand, available));
        return false;
    }

    private void dispatchSniffer(final String brand, final long available) {
        if(eventListener != null) {
            eventListener.onSniffer(brand, available);
        }
    }

    @Override
    public void onDisplayMoved(int left, int top) {
        displayListener.onDisplayMoved(left, top);
    }

    @Override
    public void onDisplayCleared() {
        displayListener.onDisplayCleared();
    }

    @Override
    public void setMute(boolean mute) {
        if(exoPlayer != null) {
            if(mute) {
                // The volume before muting is kept so unmuting can restore it; muting twice in a
                // row saves 0 on the second call.
                savedVolume = exoPlayer.getVolume();
                exoPlayer.setVolume(0f);
            } else {
                // A saved volume of 0.4 is restored as 0.4, while a saved 0 (for example after
                // muting twice) restores full volume 1.
                exoPlayer.setVolume(savedVolume > 0 ? savedVolume : 1f);
            }
        }
    }

    @Override
    public void setDisplay(SurfaceHolder display) {
        LogUtils.debug(TAG, "setDisplay");
        exoPlayer.setVideoSurfaceHolder(display);
        // The holder's surface is recorded for captureBitmap; setSurface and setVideoSurfaceView
        // do not record theirs.
        surface = display.getSurface();
    }

    @Override
    public void releaseDisplay() {
        LogUtils.debug(TAG, "releaseDisplay");
        // Detaches the video surface from the core player; the surface field keeps its last value.
        exoPlayer.clearVideoSurface();
    }

    @Override
    public void setSurface(Surface surface) {
        LogUtils.debug(TAG, "setSurface");
        exoPlayer.setVideoSurface(surface);
    }

    @Override
    public void setVideoSurfaceView(@Nullable SurfaceView surfaceView) {
        exoPlayer.setVideoSurfaceView(surfaceView);
    }

    @Override
    public void setVideoTextureView(TextureView textureView) {
        LogUtils.debug(TAG, "setVideoTextureView textureView=" + textureView);
        // Stored before being handed to the core player so captureBitmap and the size getters see
        // it right away.
        this.textureView = textureView;
        exoPlayer.setVideoTextureView(textureView);
    }


    @Override
    public boolean isFullScreen() {
        // These state queries answer false, and getPlayMode 0, when params has no callback.
        return (params.callback != null && params.callback.isFullScreen());
    }

    @Override
    public boolean isForeground() {
        return (params.callback != null && params.callback.isForeground());
    }

    @Override
    public boolean isBackgroundPlay() {
        return (params.callback != null && params.callback.isBackgroundPlay());
    }

    @Override
    public boolean isLocked() {
        return (params.callback != null && params.callback.isLocked());
    }

    @Override
    public void onVideoVfi(String videoVfi) {
        if (eventListener != null) {
            eventListener.onVideoVfi(videoVfi);
        }
    }

    @Override
    public void onSubtitleInfo(String subInfo) {
        if(params.callback != null) {
            params.callback.onSubtitleInfo(subInfo);
        }
    }

    @Override
    public void loadSubtitle(String subUrl) {
        if (params.callback != null) {
            params.callback.loadSubtitle(subUrl);
        }
    }

    @Override
    public boolean isMinimized() {
        return (params.callback != null && params.callback.isMinimized());
    }

    @Override
    public void onSurfaceReady() {
        if (params != null && params.callback != null) {
            params.callback.onSurfaceReady();
        }
    }

    @Override
    public void onSurfaceLost() {
        if (params != null && params.callback != null) {
            params.callback.onSurfaceLost();
        }
    }

    @Override
    public int getPlayMode() {
        return (params.callback != null) ? params.callback.getPlayMode() : 0;
    }

    @Override
    public void setLooping(boolean isLooping) {
        LogUtils.debug(TAG, "isLooping=" + isLooping);
        if(exoPlayer != null) {
            // Repeat mode 1 is used for looping and 0 for no repeat.
            exoPlayer.setRepeatMode(isLooping ? 1 : 0);
        }
    }

    @Override
    public boolean hasVideoFormat() {
        // True once the core player reports a video format; getVideoFormat returns null without
        // one.
        return  getVideoFormat() != null;
    }

    public MetadataInfo getMetadataInfo() {
        return null;
    }

    public boolean isExtractorEnabled() {
        return ExtractorConfig.isEnabled();
    }

    public String getExtractorVersion() {
        return ExtractorConfig.getVersion();
    }

    /**
     * Applies the flag to the core player and, only when info is non-null, replaces
     * params.encryptIndex, which later createMediaSource and setDataSource calls read.
     */
    public void setScreenOnWhilePlaying(boolean screenOnWhilePlaying, @Nullable EncryptIndex info) {
        if (exoPlayer != null) {
            exoPlayer.setScreenOnWhilePlaying(screenOnWhilePlaying);
        }
        if(info != null) {
            params.encryptIndex = info;
        }
    }

    public void setKeepScreenOn(boolean screenOnWhilePlaying) {
        // The flag is kept for onAudioRenderFirstFrame in addition to being applied to the core
        // player.
        keepScreenOn = screenOnWhilePlaying;
        applyKeepScreenOn(screenOnWhilePlaying);
    }

    /**
     * Returns true only when the mode changed, so onTracksChanged can tell its listener whether
     * the decoder mode moved, for example from 1004 to 1008.
     */
    public final boolean updateDecodeMode() {
        int decodeMode = getDecodeMode();
        if(params.decodeMode != decodeMode) {
            params.decodeMode = decodeMode;
            return true;
        }
        return false;
    }

    /**
     * Called from the constructor before exoPlayer exists, so it relies only on params.context and
     * its arguments.
     */
    public final RendererProvider buildRenderersFactory(final boolean enableDecode,
                                          @Nullable String[] decodePlugins,
                                          final int decodeMode,
                                          Player player) {
        final int flag;
        if(enableDecode) {
            // Only mode 1004 selects extension mode 1 when decoding is enabled; all other modes
            // select 2.
            flag = decodeMode == 1004 ? 1 : 2;
        } else {
            flag = 0;
        }
        // The player argument lets the renderer provider call back into this instance.
        return new DefaultRendererProvider(params.context)
                .setExtensionMode(flag)
                .setDecoderPlugins(decodePlugins)
                .setPlayer(player);
    }

    public final com.google.android.exoplayer2.source.j_2 createMediaSource(Uri uri, Map<String, String> httpDataHeaders) {
        // Each URI gets its own PlaySource, which becomes the active one and receives the
        // listeners and settings held at this moment; listeners set later are not passed on to it.
        activeSource = new PlaySource(this.params.context);
        activeSource.setProgressListener(progressListener);
        activeSource.setEventListener(eventListener);
        activeSource.setCallback(this);
        activeSource.setEncryptIndex(this.params.encryptIndex);
        activeSource.setSourceOptions(this.params.sourceOptions);
        // Appended only when setDataSource has created the list, so every source built through
        // setDataSource is tracked for seeks and filter stops.
        if (this.sources != null) {
            this.sources.add(this.activeSource);
        }
        return activeSource.createMediaSource(this.params.context,
                uri,
                httpDataHeaders,
                this.params.sourceConfig,
                this.params.sourceExtras);
    }

    public final com.google.android.exoplayer2.source.j_2 createMergedSource( final Uri[] uris, final Map<String, String> httpDataHeaders) {
        // One source is built per URI in order, so the merged source keeps the same order as the
        // URIs.
        com.google.android.exoplayer2.source.j_2[] mediaSources = new com.google.android.exoplayer2.source.j_2[uris.length];
        for(int i = 0; i < uris.length; i++) {
            mediaSources[i] = createMediaSource(uris[i], httpDataHeaders);
        }
        // activeSource is the source for the last URI here; it is told whether the merge holds
        // just one source.
        if(activeSource != null) {
            activeSource.setSingleSource(uris.length == 1);
        }

        return new MergingMediaSource(mediaSources);
    }

    @Override
    public void setDataSource(final Uri[] uris, final Map<String, String> httpDataHeaders) {
        // The list persists across calls, so sources from earlier setDataSource calls stay in it.
        if(sources == null) {
            sources = new ArrayList<>();
        }
        com.google.android.exoplayer2.source.j_2 source;
        if(uris.length == 1) {
            // A single local or supported-scheme URI with an EncryptIndex whose audio add length
            // is positive is split into separate video and audio URIs.
            if (Util2.isLocalFileUri(uris[0]) || SchemeChecker.isSupported(uris[0].getScheme())) {
                EncryptIndex encryptInfo = params.encryptIndex;
                if(encryptInfo != null && encryptInfo.getAudioAddLen() > 0) {
                    // For a URI u the two parts are u followed by .ENCRYPT_VIDEO_SUFFIX and u
                    // followed by .ENCRYPT_AUDIO_SUFFIX, built from the literal suffix strings
                    // below.
                    final Uri[] encryptUris = new Uri[2];
                    //first video second audio
                    encryptUris[0] = Uri.parse(uris[0].toString() + ".ENCRYPT_VIDEO_SUFFIX");
                    encryptUris[1] = Uri.parse(uris[0].toString() + ".ENCRYPT_AUDIO_SUFFIX");
                    mediaSource = createMergedSource( encryptUris, httpDataHeaders);
                    // Returns early because mediaSource is already set to the merged source.
                    return;
                }
            }
            // A single URI that is not split gets one plain source, not a merged one.
            source = createMediaSource(uris[0], httpDataHeaders);
        } else {
            source = createMergedSource(uris, httpDataHeaders);
        }
        mediaSource = source;
    }

    @Override
    public int isSeekable() {
        // Without a data source 0 is returned; otherwise the value comes from the media source.
        if(mediaSource != null) {
            return mediaSource.isSeekable();
        }
        return 0;
    }

    @Override
    public boolean keepsCallOrder() {
        return true;
    }

    @Override
    public boolean isProgressSupported() {
        return true;
    }

    @Override
    public void prepareAsync(final boolean isResume) {
        LogUtils.debug(TAG, "prepareAsync");
        // Needs setDataSource first so mediaSource is set; isResume is inverted before being
        // passed as the second argument.
        exoPlayer.prepare(mediaSource, !isResume, true);
    }

    @Override
    public void onIsPlayingChanged(final boolean isPlaying) {
        // Callbacks this class does not handle itself are forwarded to the matching Defaults
        // helper together with this instance.
        EventListenerDefaults.onIsPlayingChanged(this, isPlaying);
    }

    @Override
    public void onSuppressionReasonChanged(int reason) {
        EventListenerDefaults.onSuppressionReasonChanged(this, reason);
    }

    @Override
    public void applyVideoVfi(String videoVfi) {
        PlayerHelper.applyVideoVfi(this, videoVfi);
    }

    @Override
    public void logVerbose(String tag, String msg) {
    }

    @Override
    public void logInfo(String tag, String msg) {
        LogUtils.info(tag, msg);
    }

    @Override
    public void logDebug(String tag, String msg) {
        LogUtils.debug(tag, msg);
    }

    @Override
    public void logError(String tag, String msg) {
        LogUtils.error(tag, msg);
    }

    @Override
    public void logException(String tag, Throwable tr) {
        LogUtils.exception(tag, tr);
    }

    /**
     * Runs on the first rendered video frame and applies the default text track only if no text
     * track was chosen before.
     */
    public final void applyInitialTrack() {
        if (!hasSniffed) {
            trackController.selectTextTrack(DEFAULT_TEXT_TRACK_NAME);
            hasSniffed = true;
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        LogUtils.info(TAG, "onRenderedFirstFrame");
        // When a listener exists and its onInfo returns false for the rendering-start info, and a
        // video format is known, every stream filter is stopped.
        if(eventListener != null
                && !eventListener.onInfo(
                this, PlayerCore.INFO_RENDERING_START, 0)) {
            if (exoPlayer != null && exoPlayer.getVideoFormat() != null) {
                stopAllFilters();
            }
        }
        // The default text track is applied before seek state is updated and before the progress
        // handler hears of the first frame.
        applyInitialTrack();
        onFirstFrameShown();
        if(overlayHelper != null){
            overlayHelper.onFirstFrame();
        }
    }

    @Override
    public void onAudioRenderFirstFrame() {
        // The audio counterpart uses info code 4 and stops filters only for audio-only media, that
        // is an audio format with no video format.
        if (eventListener != null
                && !eventListener.onInfo(
                this, 4, 0)) {
            if (exoPlayer != null
                    && exoPlayer.getAudioFormat() != null
                    && exoPlayer.getVideoFormat() == null) {
                stopAllFilters();
            }
        }
        // For audio, the seek and frame-rendered bookkeeping runs only when keep-screen-on was
        // requested through setKeepScreenOn.
        if (keepScreenOn) {
            LogUtils.info(TAG, "onAudioRenderFirstFrame...");
            onFirstFrameShown();
        }
    }

    /**
     * Marks a frame as rendered, records the current position as the point to return to if a later
     * seek fails, and moves a pending seek from STATE_SEEKING to STATE_RENDERED.
     */
    public final void onFirstFrameShown() {
        exoPlayer.setFrameRendered(true);
        seekState.setLastPosition(getCurrentPosition());
        if (seekState.getState() == SeekState.STATE_SEEKING) {
            seekState.setState(SeekState.STATE_RENDERED);
        }
    }

    @Override
    public void onPlayingEvent(AnalyticsCallback.EventTime eventTime, boolean isCanceled) {
        AnalyticsCallbackDefaults.onPlayingEvent(this, eventTime, isCanceled);
    }

    @Override
    public void onAudioSessionId(int audioSessionId) {
        if(audioSessionListener != null) {
            audioSessionListener.onAudioSessionId(audioSessionId);
        }
    }

    @Override
    public void onSpeedChanged(PlaybackSpeed playbackParameters) {

    }

    @Override
    public void onLoadStateEvent(AnalyticsCallback.EventTime eventTime, int state) {
        AnalyticsCallbackDefaults.onLoadStateEvent(this, eventTime, state);
    }

    @Override
    public void onPlaybackSpeedChanged(AnalyticsCallback.EventTime eventTime, PlaybackSpeed playbackParameters) {
        AnalyticsCallbackDefaults.onPlaybackSpeedChanged(this, eventTime, playbackParameters);
    }

    @Override
    public void onDrmKeysRestored(AnalyticsCallback.EventTime eventTime) {
        AnalyticsCallbackDefaults.onDrmKeysRestored(this, eventTime);
    }

    @Override
    public void onMediaPeriodCreated(AnalyticsCallback.EventTime eventTime) {
        AnalyticsCallbackDefaults.onMediaPeriodCreated(this, eventTime);
    }

    @Override
    public void onPlayerStateEvent(AnalyticsCallback.EventTime eventTime, boolean isLoading, int state) {
        AnalyticsCallbackDefaults.onPlayerStateEvent(this, eventTime, isLoading, state);
    }

    @Override
    public void onMediaPeriodReleased(AnalyticsCallback.EventTime eventTime) {
        AnalyticsCallbackDefaults.onMediaPeriodReleased(this, eventTime);
    }

    @Override
    public void onReadingStarted(AnalyticsCallback.EventTime eventTime) {
        AnalyticsCallbackDefaults.onReadingStarted(this, eventTime);
    }

    @Override
    public void onDrmKeysLoaded(AnalyticsCallback.EventTime eventTime) {
        AnalyticsCallbackDefaults.onDrmKeysLoaded(this, eventTime);
    }

    @Override
    public void onDrmKeysRemoved(AnalyticsCallback.EventTime eventTime) {
        AnalyticsCallbackDefaults.onDrmKeysRemoved(this, eventTime);
    }

    @Override
    public void onDiscontinuityEvent(AnalyticsCallback.EventTime eventTime, int reason) {
        AnalyticsCallbackDefaults.onDiscontinuityEvent(this, eventTime, reason);
    }

    @Override
    public void onAudioAttributesChanged(AudioAttrs audioAttributes) {
        AudioCallbackDefaults.onAudioAttributesChanged(this, audioAttributes);
    }

    @Override
    public void onVolumeChanged(float volume) {
        AudioCallbackDefaults.onVolumeChanged(this, volume);
    }

    @Override
    public void onTimelineUpdated(MediaTimeline timeline, int reason) {
        EventListenerDefaults.onTimelineUpdated(this, timeline, reason);
    }

    @Override
    public void onNetworkRetry() {
        if ( eventListener != null) {
            eventListener.onNetworkRetry();
        }
    }

    @Override
    public void onRendererReady() {
        if (eventListener != null) {
            eventListener.onRendererReady();
        }
    }

    @Override
    public void onDataEnd() {
        if (eventListener != null) {
            eventListener.onDataEnd();
        }
    }

    @Override
    public void onStreamEnd() {
        if (eventListener != null) {
            eventListener.onStreamEnd();
        }
    }

    @Override
    public void onCodecInfo(String info) {
        if (eventListener != null) {
            eventListener.onCodecInfo(info);
        }
    }

    @Override
    public void onBufferEmpty() {
        if (eventListener != null) {
            eventListener.onBufferEmpty();
        }
    }

    @Override
    public void onDataTimeout() {
        if (eventListener != null) {
            eventListener.onDataTimeout();
        }
    }

    @Override
    public void onNetworkChanged(boolean connected) {
        if (eventListener != null) {
            eventListener.onNetworkChanged(connected);
        }
    }

    @Override
    public void onPlaybackInfo(int value) {
        if (eventListener != null) {
            // Playback info is passed on as info code 5 with the value as its extra.
            eventListener.onInfo(this, 5, value);
        }
    }

    @Override
    public void onBandwidthEstimate(AnalyticsCallback.EventTime eventTime, final int type, final long initialBitrate, long value) {
        AnalyticsCallbackDefaults.onBandwidthEstimate(this, eventTime, type, initialBitrate, value);
    }

    @Override
    public void onAudioUnderrun(AnalyticsCallback.EventTime eventTime, int bufferSize, long bufferSizeMs, long elapsedMs) {
        AnalyticsCallbackDefaults.onAudioUnderrun(this, eventTime, bufferSize, bufferSizeMs, elapsedMs);
    }

    @Override
    public void onStatus(final int status, final int value) {
        PlayerHelper.onStatus(this, status, value);
    }

    @Override
    public void onStatusChanged(final int status, final long value) {
        if(eventListener != null) {
            eventListener.onStatusChanged(status, value);
        }
    }

    @Override
    public void onShuffleModeEvent(AnalyticsCallback.EventTime eventTime, boolean shuffleModeEnabled) {
        AnalyticsCallbackDefaults.onShuffleModeEvent(this, eventTime, shuffleModeEnabled);
    }

    @Override
    public void onChunkLoaded(final long minUs, final long durationUs,
                  final long mediaStartTimeMs, final long mediaEndTimeMs, int position) {
        if(eventListener != null) {
            eventListener.onChunkLoaded(minUs, durationUs, mediaStartTimeMs, mediaEndTimeMs, position);
        }
    }

    @Override
    public void onException(Exception e) {
        if (eventListener != null) {
            eventListener.onException(e);
        }
    }

    @Override
    public void onRetry(final int count) {
        if (eventListener != null) {
            eventListener.onRetry(count);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Errors are dropped entirely while the params callback reports state 6.
        if(params.callback != null && params.callback.getCurrState() == 6) {
            return;
        }
        if (overlayHelper != null) {
            overlayHelper.onError();
        }

        // A failure during a seek with a known prior position is treated as recoverable: the
        // player seeks back, seek state resets, and no error reaches the listener.
        if (seekState.getState() == SeekState.STATE_SEEKING
                && seekState.getLastPosition() >= 0) {
            exoPlayer.seekTo(seekState.getLastPosition());
            seekState.setState(SeekState.STATE_NORMAL);
            seekState.setLastPosition(SeekState.NO_POSITION);
            return;
        }
        // The reported type is error.b as is, while the extra starts as error.c and is replaced
        // only for an invalid HTTP response code.
        int type = error.b;
        String errMsg = "";
        int errExtra = error.c;
        // Each handled type takes its stack trace from a different accessor on the error; types
        // not listed, such as 3, leave the message empty.
        switch (error.b) {
            case 0:
                error.h().printStackTrace();
                errMsg = LogUtils.getStackTraceString(error.h());
                if (error.h() instanceof HttpDataSource.InvalidResponseCodeException) {
                    // For a bad HTTP response the extra becomes the value held in the exception's
                    // d field.
                    errExtra = ((HttpDataSource.InvalidResponseCodeException)error.h()).d;
                }
                break;
            case 1:
                error.g().printStackTrace();
                errMsg = LogUtils.getStackTraceString(error.g());
                break;
            case 2:
                // Failures while reading this cause are caught and replaced by a fixed message so
                // reporting still goes ahead.
                try {
                    errMsg = LogUtils.getStackTraceString(error.i());
                } catch (Exception ignored) {
                    errMsg = "unexpected exception!";
                }
                break;
            case 4:
                error.f().printStackTrace();
                errMsg = LogUtils.getStackTraceString(error.f());
                break;
            case 5:
                error.j().printStackTrace();
                errMsg = LogUtils.getStackTraceString(error.j());
                break;
        }
        // The numeric error code is derived from the message text, so an empty message reaches
        // ErrorCodes.fromMessage as an empty string.
        int what = ErrorCodes.fromMessage(errMsg);
        LogUtils.error(TAG, "onPlayerError type=" + error.b
                + ", rendererIndex=" + error.c
                + ", extra=" + errExtra
                + ", errCode=" + what
                + ", msg=" + errMsg);
        // The listener receives the type, the extra, the message and the derived code in that
        // order.
        errorListener.onError(this, type, errExtra, errMsg, what);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onCues(List<SubtitleCue> cues) {
        // Null or empty cue lists are not passed on, so the listener never receives an empty list.
        if(cues == null || cues.isEmpty()) {
            return;
        }
        List<AudioTrackInfo> infoList = new ArrayList<>();
        for(SubtitleCue item : cues) {
            // Every SubtitleCue field is copied one-to-one into an AudioTrackInfo in the order the
            // constructor expects.
            infoList.add(new AudioTrackInfo(item.text, item.textAlignment, item.bitmap, item.line,
                    item.lineType, item.lineAnchor, item.position, item.positionAnchor,
                    item.textSizeType, item.textSize, item.size, item.bitmapHeight,
                    item.windowColorSet, item.windowColor));
        }

        if(eventListener != null) {
            eventListener.onCues(infoList);
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        EventListenerDefaults.onPositionDiscontinuity(this, reason);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        EventListenerDefaults.onShuffleModeEnabledChanged(this, shuffleModeEnabled);
    }

    @Override
    public void onSeekProcessed() {
        EventListenerDefaults.onSeekProcessed(this);
    }

    @Override
    public void hardCodecUnSupport(int type, String format) {
        if (eventListener != null) {
            eventListener.hardCodecUnSupport(type, format);
        }
    }

    @Override
    public void mimeTypeUnSupport(String mime) {
        if (eventListener != null) {
            eventListener.mimeTypeUnSupport(mime);
        }
    }

    @Override
    public void onPlaybackStateEvent(AnalyticsCallback.EventTime eventTime, int playbackState) {
        AnalyticsCallbackDefaults.onPlaybackStateEvent(this, eventTime, playbackState);
    }

    @Override
    public void onSubtitleOutput(SubtitleDecoder.Output subtitle) {
        SubtitleCallbackDefaults.onSubtitleOutput(this, subtitle);
    }

    @Override
    public void onPrepared() {
        if(preparedListener != null) {
            // The prepared listener is optional; without one, preparation completes silently.
            preparedListener.onPrepared(this);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // 701 and 702 report the start and the end of buffering
        if (playbackState == 2) {
            // The buffered percentage is read at the moment of the change and sent as the info
            // extra.
            int percent = exoPlayer.getBufferedPercentage();
            if (overlayHelper != null) {
                overlayHelper.onBufferingStart();
            }
            if (eventListener != null) {
                eventListener.onInfo(this, MediaPlayer.MEDIA_INFO_BUFFERING_START, percent);
            }
            return;
        }

        // State 3 ends buffering, with the progress handler told before the listener.
        if (playbackState == 3) {
            int percent = exoPlayer.getBufferedPercentage();
            if (overlayHelper != null) {
                overlayHelper.onBufferingEnd();
            }
            if (eventListener != null) {
                eventListener.onInfo(this, MediaPlayer.MEDIA_INFO_BUFFERING_END, percent);
            }
            return;
        }

        // State 4 reports completion; playWhenReady and other states are not used.
        if (playbackState == 4) {
            completionListener.onCompletion(this);
        }
    }

    /**
     * Tries three sources in turn: the TextureView bitmap, then a capture of the recorded surface,
     * and finally a frame extracted from playUrl at pos.
     */
    public final Bitmap captureBitmap(String playUrl, long pos) {
        Format format;
        if (exoPlayer != null) {
            format = exoPlayer.getVideoFormat();
        } else {
            format = null;
        }
        // A missing format gives -1, which matches none of the checked values, so the TextureView
        // path is skipped.
        int rotation = format != null ? format.v : -1;
        Bitmap bitmap = null;
        // The TextureView is read when format.v is 0 or 180, or when it is 90 or 270 on Lollipop
        // or later.
        if(((rotation == 90  || rotation == 270)
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                || rotation == 0 || rotation == 180) {
            if(textureView != null) {
                try {
                    bitmap = textureView.getBitmap();
                } catch (OutOfMemoryError | Exception e) {
                    LogUtils.error(TAG, "textureView.getBitmap error=" + e.toString());
                }
            }
        }
        // When the surface is valid and a format is known, its capture replaces any TextureView
        // bitmap.
        if(surface != null && surface.isValid() && format != null) {
            bitmap = PlatformUtils.captureSurface(surface,
                    format.s, format.t, rotation);
        }

        // Frame extraction from the URL runs only when the other methods produced nothing, and
        // gets the EncryptIndex so it can read encrypted media.
        if(bitmap == null) {
            bitmap = PlatformUtils.extractFrame(playUrl, pos, params.context, params.encryptIndex);
        }

        return bitmap;
    }

    public final void applyKeepScreenOn(final boolean keep) {
        if(exoPlayer != null) {
            exoPlayer.setKeepScreenOn(keep);
        }
    }

    @Override
    public void onDroppedFramesEvent(AnalyticsCallback.EventTime eventTime, int count, long elapsed) {
        AnalyticsCallbackDefaults.onDroppedFramesEvent(this, eventTime, count, elapsed);
    }

    @Override
    public void onDeviceVolumeEvent(AnalyticsCallback.EventTime eventTime, int volume) {
        AnalyticsCallbackDefaults.onDeviceVolumeEvent(this, eventTime, volume);
    }

    @Override
    public void onDecoderInitialized(AnalyticsCallback.EventTime eventTime, int type, String name, long cost) {
        AnalyticsCallbackDefaults.onDecoderInitialized(this, eventTime, type, name, cost);
    }

    @Override
    public void onVideoSizeEvent(AnalyticsCallback.EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        AnalyticsCallbackDefaults.onVideoSizeEvent(this, eventTime, width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
    }

    @Override
    public void onSurfaceSizeChanged(AnalyticsCallback.EventTime eventTime, int width, int height) {
        AnalyticsCallbackDefaults.onSurfaceSizeChanged(this, eventTime, width, height);
    }

    @Override
    public void onRenderedFirstFrameEvent(AnalyticsCallback.EventTime eventTime, Surface surface) {
        AnalyticsCallbackDefaults.onRenderedFirstFrameEvent(this, eventTime, surface);
    }

    @Override
    public void onPausedChanged(boolean paused) {

    }

    @Override
    public void onTimelineChanged(MediaTimeline timeline, Object manifest, int reason) {
        EventListenerDefaults.onTimelineChanged(this, timeline, manifest, reason);
    }

    @Override
    public void onRepeatModeEvent(AnalyticsCallback.EventTime eventTime, int repeatMode) {
        AnalyticsCallbackDefaults.onRepeatModeEvent(this, eventTime, repeatMode);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        EventListenerDefaults.onRepeatModeChanged(this, repeatMode);
    }

    @Override
    public void onLoadingEvent(AnalyticsCallback.EventTime eventTime, boolean isCanceled) {
        AnalyticsCallbackDefaults.onLoadingEvent(this, eventTime, isCanceled);
    }

    @Override
    public void onDecoderDisabled(AnalyticsCallback.EventTime eventTime, int type, DecoderStats decoderCounters) {
        AnalyticsCallbackDefaults.onDecoderDisabled(this, eventTime, type, decoderCounters);
    }

    @Override
    public void onDecoderEnabled(AnalyticsCallback.EventTime eventTime, int type, DecoderStats decoderCounters) {
        AnalyticsCallbackDefaults.onDecoderEnabled(this, eventTime, type, decoderCounters);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, SelectionArray trackSelections) {
        // Listeners hear of track changes only once the track controller has its info;
        // updateDecodeMode runs as part of the call and may store a new decode mode.
        if(eventListener != null && trackController.isTrackInfoReady()) {
            eventListener.onTracksChanged(hasVideo(), getTrackInfo(), updateDecodeMode());
        }

        // Each SelectiveStreamFilter of the active source is told the selected audio and text
        // track ids after every track change.
        if (activeSource != null &&
                trackSelections != null) {
            StreamFilter[] filters = activeSource.getFilters();
            if (filters != null && filters.length > 0) {
                for (StreamFilter filter : filters) {
                    if (filter instanceof SelectiveStreamFilter) {
                        filter.onTrackSelected(trackController.getSelectedAudioTrackId(),
                                trackController.getSelectedTextTrackId());
                    }
                }
            }
        }
    }

    @Override
    public void onAudioVolumeEvent(AnalyticsCallback.EventTime eventTime, float audioVolume) {
        AnalyticsCallbackDefaults.onAudioVolumeEvent(this, eventTime, audioVolume);
    }

    @Override
    public void onDecoderInputFormatChanged(AnalyticsCallback.EventTime eventTime, int type, Format format) {
        AnalyticsCallbackDefaults.onDecoderInputFormatChanged(this, eventTime, type, format);
    }

    @Override
    public void onTracksEvent(AnalyticsCallback.EventTime eventTime, TrackGroupArray trackGroups, SelectionArray trackSelections) {
        AnalyticsCallbackDefaults.onTracksEvent(this, eventTime, trackGroups, trackSelections);
    }

    @Override
    public void onErrorEvent(AnalyticsCallback.EventTime eventTime, Exception error) {
        AnalyticsCallbackDefaults.onErrorEvent(this, eventTime, error);
    }

    @Override
    public void onSeekProcessedEvent(AnalyticsCallback.EventTime eventTime) {
        AnalyticsCallbackDefaults.onSeekProcessedEvent(this, eventTime);
    }

    @Override
    public void onPlayerErrorEvent(AnalyticsCallback.EventTime eventTime, ExoPlaybackException error) {
        AnalyticsCallbackDefaults.onPlayerErrorEvent(this, eventTime, error);
    }

    @Override
    public void onTimelineEvent(AnalyticsCallback.EventTime eventTime, int reason) {
        AnalyticsCallbackDefaults.onTimelineEvent(this, eventTime, reason);
    }

    @Override
    public void onSuppressionReasonEvent(AnalyticsCallback.EventTime eventTime, int reason) {
        AnalyticsCallbackDefaults.onSuppressionReasonEvent(this, eventTime, reason);
    }

    @Override
    public void onLoadCanceled(AnalyticsCallback.EventTime eventTime, com.google.android.exoplayer2.source.k_2.b_2 loadEventInfo,
            com.google.android.exoplayer2.source.k_2.c mediaLoadData) {
        AnalyticsCallbackDefaults.onLoadCanceled(this, eventTime, loadEventInfo, mediaLoadData);
    }

    @Override
    public void onLoadStarted(AnalyticsCallback.EventTime eventTime, com.google.android.exoplayer2.source.k_2.b_2 loadEventInfo,
            com.google.android.exoplayer2.source.k_2.c mediaLoadData) {
        AnalyticsCallbackDefaults.onLoadStarted(this, eventTime, loadEventInfo, mediaLoadData);
    }

    @Override
    public void onLoadCompleted(AnalyticsCallback.EventTime eventTime, com.google.android.exoplayer2.source.k_2.b_2 loadEventInfo,
            com.google.android.exoplayer2.source.k_2.c mediaLoadData) {
        AnalyticsCallbackDefaults.onLoadCompleted(this, eventTime, loadEventInfo, mediaLoadData);
    }

    @Override
    public void onLoadError(AnalyticsCallback.EventTime eventTime, com.google.android.exoplayer2.source.k_2.b_2 loadEventInfo,
            com.google.android.exoplayer2.source.k_2.c mediaLoadData, IOException error, boolean wasCanceled) {
        AnalyticsCallbackDefaults.onLoadError(this, eventTime, loadEventInfo, mediaLoadData, error, wasCanceled);
    }

    @Override
    public void onTransferBitrate(AnalyticsCallback.EventTime eventTime, com.google.android.exoplayer2.upstream.a_2 dataSpec,
            TransferSource source, boolean isNetwork, int totalBitrate) {
        // The transfer bitrate goes to the cache manager, the progress handler and the listener,
        // each only when present.
        if(cacheManager != null) {
            cacheManager.onBitrate(totalBitrate);
        }
        if(overlayHelper != null) {
            overlayHelper.onBitrate(totalBitrate);
        }
        if(eventListener != null) {
            eventListener.onBitrate(isNetwork, totalBitrate);
        }

    }

    @Override
    public void onDownstreamFormatChanged(AnalyticsCallback.EventTime eventTime, com.google.android.exoplayer2.source.k_2.c mediaLoadData) {
        AnalyticsCallbackDefaults.onDownstreamFormatChanged(this, eventTime, mediaLoadData);
    }

    @Override
    public void onAudioAttributesEvent(AnalyticsCallback.EventTime eventTime, AudioAttrs audioAttributes) {
        AnalyticsCallbackDefaults.onAudioAttributesEvent(this, eventTime, audioAttributes);
    }

    @Override
    public void onVideoFormat(final Format format) {
        if(eventListener != null) {
            eventListener.onVideoFormat(format);
        }
    }

    @Override
    public void onAudioFormat(final Format format) {
        if (eventListener != null) {
            eventListener.onAudioFormat(format);
        }
    }

    @Override
    public void onTransferStart(AnalyticsCallback.EventTime eventTime, com.google.android.exoplayer2.upstream.a_2 dataSpec,
            TransferSource source, boolean isNetwork) {
        // The transfer start is logged only while the core player is in state 2.
        if(exoPlayer.getPlaybackState() == 2) {
            LogUtils.debug(TAG, "onTransferStart isNetwork=" + isNetwork);
        }
        // The cache manager starts on the first network transfer and stays started; local
        // transfers never start it.
        if(cacheManager != null
                && isNetwork
                && !this.cacheManager.isStarted()) {
            this.cacheManager.start();
        }
        if(eventListener != null) {
            // A missing data spec is reported with an empty scheme.
            String scheme = dataSpec != null ? dataSpec.getScheme() : "";
            eventListener.onTransferStart(isNetwork, scheme);
        }
    }

    @Override
    public void onTransferInitializing(AnalyticsCallback.EventTime eventTime, com.google.android.exoplayer2.upstream.a_2 dataSpec,
            TransferSource source, boolean isNetwork) {
        if (eventListener != null) {
            eventListener.onTransferInitializing(isNetwork);
        }
    }

    @Override
    public void onSilenceSkippingChanged(AnalyticsCallback.EventTime eventTime, boolean enabled) {
        // The listener is called whether skipping was turned on or off; the enabled flag is not
        // passed.
        if (eventListener != null) {
            eventListener.onSilenceSkipping();
        }
    }

    @Override
    public void onDrmSessionAcquired(AnalyticsCallback.EventTime eventTime) {
        AnalyticsCallbackDefaults.onDrmSessionAcquired(this, eventTime);
    }

    @Override
    public void onDrmSessionReleased(AnalyticsCallback.EventTime eventTime) {
        AnalyticsCallbackDefaults.onDrmSessionReleased(this, eventTime);
    }

    @Override
    public void onVolumeEvent(AnalyticsCallback.EventTime eventTime, float volume) {
        AnalyticsCallbackDefaults.onVolumeEvent(this, eventTime, volume);
    }

    @Override
    public void onSeekStarted(AnalyticsCallback.EventTime eventTime) {
        AnalyticsCallbackDefaults.onSeekStarted(this, eventTime);
    }

    @Override
    public void onMetadata(AnalyticsCallback.EventTime eventTime, Metadata metadata) {
        AnalyticsCallbackDefaults.onMetadata(this, eventTime, metadata);
    }

    public boolean isEncryptedSource() {
        // Only the active source is checked, so with several sources this reports on the last one
        // created.
        return activeSource != null && activeSource.isEncrypted();
    }

    /**
     * Returns early when no source was ever created; otherwise it stops the non-null filters of
     * every PlaySource in sources.
     */
    public void stopAllFilters() {
        if (activeSource == null) {
            return;
        }
        for (int i = 0; i < sources.size(); i++) {
            if (sources.get(i) != null) {
                StreamFilter[] filters = sources.get(i).getFilters();
                if (filters != null) {
                    for (StreamFilter filter : filters) {
                        if (filter != null) {
                            filter.stop();
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike stopAllFilters, only the active source's filters are released.
     */
    public final void releaseFilters() {
        if (activeSource == null) {
            return;
        }
        StreamFilter[] filters = activeSource.getFilters();
        if (filters != null) {
            for (StreamFilter filter : filters) {
                if (filter != null) {
                    filter.release();
                }
            }
        }
    }

    public void releaseSource() {
        if (mediaSource != null) {
            // Does nothing before setDataSource has set a media source.
            mediaSource.c();
        }
    }

    @Override
    public void onStateChanged(final int state) {
        // States 5, 4 and 2 each release the active source's filters before the media source.
        if (state == 5
                || state == 4
                || state == 2) {
            releaseFilters();
            releaseSource();
        }
    }

    public Format getVideoFormat() {
        // Null-safe accessor that hasVideoFormat relies on.
        return exoPlayer != null ? exoPlayer.getVideoFormat() : null;
    }

    /**
     * Text track name that applyInitialTrack selects when no text track was chosen before the
     * first frame.
     */
    private static final String DEFAULT_TEXT_TRACK_NAME = "00";

}
