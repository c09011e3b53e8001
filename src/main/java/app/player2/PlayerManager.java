/*
 * Sits between a MediaPlayerCore view and the app's PlayerListener. setupPlayer builds or rebuilds
 * the core from a PlayerConfig.Impl, and startPlayback(PlayRequest) hands it the source and
 * prepares it. The core then calls back into the listener methods here, which pass each event on
 * to PlaybackStats, StatsHelper, the floating controller and the configured listener. The same
 * object pauses or resumes on audio focus, screen and headset broadcasts. On errors it may tear
 * the core down and rebuild it with another core type, tracked in playerTypeFlags. setupPlayer
 * must run before startPlayback and before core callbacks arrive, since most of them read
 * playerParams.listener directly; destroy undoes all of it.
 */
package app.player2;

import android.app.Activity;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.Format;
import com.dravovio.bpl.MediaPlayerCore;
import com.dravovio.bpl.common.TrackMetadata;
import com.dravovio.library.encrypt.EncryptIndex;

import attachment.Attachment;
import app.player.PlayerListener;
import callback.PlayerListenerDefaults;
import common.AppLog;
import common.PlatformUtils;
import config.CodecFlags;
import core.AudioFocusOwner;
import core.NativeHelper;
import core.PlayerCoreFactory;
import encrypt.EncryptIndexLoader;
import event.PlayerEventHandler;
import floating.FloatingController;
import floating.MediaCoreListener;
import focus.WindowFocusMonitor;
import frame.FrameGrabber;
import frame.FrameGrabberCompat;
import app.logging.LogBridge;
import model.PlayerEvent;
import model.PlayerMessage;
import model.SubtitleItem;
import monitor.ExtraCallbacks;
import monitor.StatsHelper;
import orientation.OrientationHelper;
import proxy.LocalProxyServer;
import stats.PlaybackStats;
import stats.StatsSummary;
import subtitle.SubtitleSource;
import subtitle.SubtitleSourceFactory;
import track.AudioTrack;
import track.MediaFormatInfo;
import track.TrackDescriptor;
import util.LogRegistry;
import util.TimeTracker;
import util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * Coordinates the player core with audio focus, stats reporting, orientation and floating controls.
 */
public class PlayerManager implements PlayerListener, MediaCoreListener, AudioFocusOwner.Listener, ExtraCallbacks {
    /**
     * All four filters register the one headsetReceiver, so its onReceive tells the sources apart
     * by extras and action rather than by which filter matched.
     */
    public static final IntentFilter HEADSET_PLUG_FILTER = new IntentFilter("android.intent.action.HEADSET_PLUG");
    public static final IntentFilter SCREEN_ON_FILTER = new IntentFilter("android.intent.action.SCREEN_ON");
    public static final IntentFilter SCREEN_OFF_FILTER = new IntentFilter("android.intent.action.SCREEN_OFF");
    public static final IntentFilter BLUETOOTH_HEADSET_FILTER = new IntentFilter("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
    /**
     * Set only by setupPlayer. Many methods below read playerParams.listener without checking
     * playerParams, so they must not run before setupPlayer.
     */
    public PlayerConfig.Impl playerParams;
    /**
     * Replaced on every setupPlayer and set to null by performDestroy. The getters fall back to a
     * default (-1, 0, false, null or "") while it is null.
     */
    public MediaPlayerCore playerCore;
    /**
     * Recreated by resetAudioFocus on each start or replay and abandoned by releaseFocusHelper.
     */
    public AudioFocusOwner audioFocusOwner;
    public PlaybackStats playerStatsReporter;
    public WindowFocusMonitor focusMonitor;
    public FloatingController floatingController;
    public OrientationHelper orientationHelper;

    /* Bit flags of the core types already used (1001, 1004, 1008). */
    public int playerTypeFlags;
    public SubtitleSource subtitleSource;
    public boolean looping;
    public String unsupportedFormatInfo;
    /**
     * Stays 0 until onAudioSessionId reports a session; startPlayback() replays only a nonzero
     * value to the listener.
     */
    public int audioSessionId;
    public FrameGrabber frameGrabber;
    public long lastPlayPosition;
    /**
     * Set when a transient focus loss pauses audio-only or background playback. The next focus
     * gain consumes it, so playback resumes once.
     */
    public boolean resumeOnFocusGain;
    public StatsHelper statsHelper;
    /**
     * Holds the error code of the failure that made switchNativeCore fall back to core type 1001.
     * onError adds it to later error codes from that core.
     */
    public int errorCode;
    /**
     * Error codes keyed by core type as decimal text, filled by recordErrorCode. onError hands it
     * to onErrorHistory and then clears it.
     */
    public JSONObject errorJson;
    /**
     * Guards against overlapping frame requests. requestCurrentFrame sets it, and onCurrentFrame
     * or the 10-second timeout clears it.
     */
    public boolean frameRequestRunning;
    public long lastFrameRequestTime;
    /**
     * Starts true because the receiver only reports changes. SCREEN_OFF clears it, SCREEN_ON sets
     * it, and both resume paths in headsetReceiver require it.
     */
    public boolean screenOn = true;
    public final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Wired headset: state 0 = unplugged, 1 = plugged
            if (intent != null && intent.hasExtra("state")) {
                // This block runs for any intent carrying a "state" extra, whatever its action.
                int state = intent.getIntExtra("state", -1);
                // Unplugging pauses only when pauseOnDisconnect is set and the core is actually
                // playing.
                if (state == 0) {
                    if (PlayerManager.this.playerCore != null && PlayerManager.this.playerParams != null
                            && PlayerManager.this.playerParams.pauseOnDisconnect && PlayerManager.this.playerCore.isPlaying()) {
                        PlayerManager.this.pausePlayback();
                    }
                } else if (PlayerManager.this.playerCore != null && state == 1 && PlayerManager.this.playerCore.isPrepared()
                        && PlayerManager.this.screenOn && PlayerManager.this.playerParams != null
                        && !PlayerManager.this.playerParams.audioOnly && PlayerManager.this.context instanceof Activity
                        && ((Activity) PlayerManager.this.context).hasWindowFocus()) {
                    // Replugging resumes only a prepared video session whose screen is on and
                    // whose Activity window has focus. Audio-only sessions are never restarted
                    // here.
                    PlayerManager.this.startPlayback();
                }
            }
            // The screen checks go by action, so they run independently of the headset branch
            // above.
            if (intent != null && "android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                PlayerManager.this.screenOn = false;
                // Screen off pauses video unless the listener allows background play. Audio-only
                // playback keeps running.
                if (PlayerManager.this.playerCore != null && PlayerManager.this.playerParams != null
                        && !PlayerManager.this.playerParams.audioOnly
                        && (PlayerManager.this.playerParams.listener == null
                        || !PlayerManager.this.playerParams.listener.isBackgroundPlayAllowed())) {
                    PlayerManager.this.pausePlayback();
                }
            } else if (intent != null && "android.intent.action.SCREEN_ON".equals(intent.getAction())) {
                PlayerManager.this.screenOn = true;
            }
            // Bluetooth headset: state 0 = disconnected, 2 = connected
            if (intent != null
                    && "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(intent.getAction())) {
                // The default of 0 equals BluetoothProfile.STATE_DISCONNECTED, so an intent
                // without the extra is handled as a disconnect.
                int state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);
                // Unlike the wired branch, a Bluetooth disconnect pauses without first checking
                // isPlaying.
                if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    if (PlayerManager.this.playerCore != null && PlayerManager.this.playerParams != null
                            && PlayerManager.this.playerParams.pauseOnDisconnect) {
                        PlayerManager.this.pausePlayback();
                    }
                } else if (state == BluetoothProfile.STATE_CONNECTED && PlayerManager.this.playerCore != null && PlayerManager.this.playerCore.isPrepared()
                        && PlayerManager.this.screenOn && PlayerManager.this.playerParams != null
                        && !PlayerManager.this.playerParams.audioOnly && PlayerManager.this.context instanceof Activity
                        && ((Activity) PlayerManager.this.context).hasWindowFocus()) {
                    // Uses the same resume conditions as a wired replug: prepared core, screen on,
                    // not audio-only, focused Activity window.
                    PlayerManager.this.startPlayback();
                }
            }
        }
    };
    /**
     * Wraps initController so it can be posted to the core view. releaseController removes any
     * pending post from that view's queue.
     */
    public Runnable initControllerRunnable = new Runnable() {
        @Override
        public void run() {
            PlayerManager.this.initController();
        }
    };
    /**
     * Logs each orientation callback and passes it to the listener, doing nothing without params
     * or listener. setupPlayer disables the helper, and onPlayerStateChanged and rePlay enable it
     * again.
     */
    public OrientationHelper.Listener orientationListener = new OrientationHelper.Listener() {
        @Override
        public void onLeftOrientation() {
            AppLog.debug("QT_MediaPlayerManager", "onLeftOrientation");
            if (PlayerManager.this.playerParams != null && PlayerManager.this.playerParams.listener != null) {
                PlayerManager.this.playerParams.listener.onLeftOrientation();
            }
        }

        @Override
        public void onBottomOrientation() {
            AppLog.debug("QT_MediaPlayerManager", "onBottomOrientation");
            if (PlayerManager.this.playerParams != null && PlayerManager.this.playerParams.listener != null) {
                PlayerManager.this.playerParams.listener.onBottomOrientation();
            }
        }

        @Override
        public void onRightOrientation() {
            AppLog.debug("QT_MediaPlayerManager", "onRightOrientation");
            if (PlayerManager.this.playerParams != null && PlayerManager.this.playerParams.listener != null) {
                PlayerManager.this.playerParams.listener.onRightOrientation();
            }
        }

        @Override
        public void onTopOrientation() {
            AppLog.debug("QT_MediaPlayerManager", "onTopOrientation");
            if (PlayerManager.this.playerParams != null && PlayerManager.this.playerParams.listener != null) {
                PlayerManager.this.playerParams.listener.onTopOrientation();
            }
        }
    };
    public Context context;
    public LogBridge logBridge;

    /**
     * Installs a new LogBridge as the static AppLog bridge and LogRegistry entry. destroy sets
     * both back to null, so a second manager replaces the first one's bridge.
     */
    public PlayerManager(Context context) {
        this.context = context;
        AppLog.setBridge(logBridge = new LogBridge());
        LogRegistry.set(logBridge);
    }

    /**
     * && binds tighter than ||, so the SDK check applies only to type 1001. Types 1004, 2001 and
     * 1008 pass on any API level, and 1001 needs API 23 or later. Any other type fails, including
     * -1 when no core exists.
     */
    public boolean isSpeedSupported() {
        int playerType = getPlayerType();
        return playerType == 1004 || playerType == 2001 || playerType == 1008 || playerType == 1001 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public boolean isEncryptedSource() {
        MediaPlayerCore playerCore = this.playerCore;
        return playerCore != null && playerCore.isEncryptedSource();
    }

    @Override
    public void onPlayerModeChanged(int mode) {
        // With a StatsHelper present, the mode change goes only to it. The listener is called
        // directly only when no StatsHelper exists.
        StatsHelper statsHelper = this.statsHelper;
        if (statsHelper != null) {
            statsHelper.onPlayerModeChanged(mode);
        } else {
            PlayerListener listener = playerParams.listener;
            if (listener != null) {
                listener.onPlayerModeChanged(mode);
            }
        }
    }

    @Override
    public void onOpenStart() {
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.onOpenStart();
        }
    }

    public boolean isPlaying() {
        MediaPlayerCore playerCore = this.playerCore;
        return playerCore != null && playerCore.isPlaying();
    }

    @Override
    public void onDecoderName(String name) {
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.onDecoderName(name);
        }
    }

    public final void resetStats() {
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.reset();
        }
    }

    public boolean isScreenOn() {
        return screenOn;
    }

    @Override
    public void onBufferingStart() {
        // Buffering events are dropped once the core is gone. Stats and listener always hear them,
        // but the floating controller only while the core reports state 3.
        if (playerCore == null) {
            return;
        }
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.onBufferingStart();
        }
        StatsHelper statsHelper = this.statsHelper;
        if (statsHelper != null) {
            statsHelper.onBufferingStart();
        }
        PlayerListener listener = playerParams.listener;
        if (listener != null) {
            listener.onBufferingStart();
        }
        if (floatingController != null && playerCore.getCurrState() == 3) {
            floatingController.onBufferingStart();
        }
    }

    public int getBufferPercentage() {
        MediaPlayerCore playerCore = this.playerCore;
        if (playerCore != null) {
            return playerCore.getBufferPercentage();
        }
        return 0;
    }

    @Override
    public void onBufferingEnd() {
        // Mirrors onBufferingStart, including the state-3 check for the floating controller.
        if (playerCore == null) {
            return;
        }
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.onBufferingEnd();
        }
        StatsHelper statsHelper = this.statsHelper;
        if (statsHelper != null) {
            statsHelper.onBufferingEnd();
        }
        PlayerListener listener = playerParams.listener;
        if (listener != null) {
            listener.onBufferingEnd();
        }
        if (floatingController != null && playerCore.getCurrState() == 3) {
            floatingController.onBufferingEnd();
        }
    }

    /**
     * Creates the floating controller only when none exists, a core is present and the context is
     * an Activity. releaseController and onCompletion clear it, so a later state change can build
     * a new one.
     */
    public final void initController() {
        if (floatingController == null && playerCore != null && context instanceof Activity) {
            (floatingController = new FloatingController()).attach(playerParams, this, playerCore, context);
        }
    }

    public boolean isCompleted() {
        MediaPlayerCore playerCore = this.playerCore;
        return playerCore != null && playerCore.isCompleted();
    }

    /**
     * Must run while playerCore is still set, because it uses the core view to drop a pending
     * initControllerRunnable. destroy calls it before performDestroy nulls the core.
     */
    public final void releaseController() {
        FloatingController floatingController = this.floatingController;
        if (floatingController != null) {
            floatingController.release();
            this.floatingController = null;
        }
        // MediaPlayerCore is assigned to a FrameLayout here, so the core is itself the player
        // view.
        FrameLayout playerView = this.playerCore;
        if (playerView != null) {
            playerView.removeCallbacks(initControllerRunnable);
        }
    }

    public boolean isAvailable() {
        return true;
    }

    @Override
    public void onViewCreated(View view) {
        PlayerListener listener = playerParams.listener;
        if (listener != null) {
            listener.onViewCreated(view);
        }
    }

    public boolean isCoreSeeking() {
        MediaPlayerCore playerCore = this.playerCore;
        return playerCore != null && playerCore.isSeeking();
    }

    @Override
    public void onSniffer(String brand, long available) {
        AppLog.info("QT_MediaPlayerManager", "onSniffer brand=" + brand + "--available=" + available);
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.onSniffer(brand, available);
        }
    }

    @Override
    public void onNotice(String message) {
        PlayerListenerDefaults.onNotice(this, message);
    }

    /**
     * Accepts only PlayerConfig.Impl; any other PlayerConfig throws IllegalArgumentException
     * before any field changes.
     */
    public void setupPlayer(@NonNull PlayerConfig config) {
        long startTime = TimeTracker.now();
        if (!(config instanceof PlayerConfig.Impl)) {
            throw new IllegalArgumentException("This params must instanceof PlayerManagerParamsImpl!");
        }
        playerParams = (PlayerConfig.Impl) config;
        AppLog.info("QT_MediaPlayerManager", "makePlayer params=" + playerParams.toString());
        // The factory receives the previous core, and its result replaces it.
        playerCore = PlayerCoreFactory.create(context, playerParams, playerCore, this);
        // Each setup, including every rebuild, abandons and re-requests audio focus and registers
        // the broadcast receiver again.
        resetAudioFocus();
        registerReceivers();
        PlayerConfig.Impl params = playerParams;
        if (params != null) {
            ViewGroup container = params.container;
            // The container is emptied only while playerTypeFlags is 0. switchNativeCore sets
            // flags before calling setupPlayer, so a core fallback keeps the existing views;
            // performDestroy resets the flags to 0.
            if (container != null && playerTypeFlags == 0) {
                container.removeAllViews();
            }
        }
        // Created once and reused across rebuilds; switchNativeCore resets it rather than
        // replacing it.
        if (playerStatsReporter == null) {
            playerStatsReporter = new PlaybackStats(this);
        }
        if (focusMonitor == null) {
            PlayerConfig.Impl currentParams = playerParams;
            // The window focus monitor exists only for video sessions. Audio-only sessions never
            // get one, so onSurfaceChanged, onVideoSizeChanged and onPlayerStateChanged skip it.
            if (currentParams != null && !currentParams.audioOnly) {
                focusMonitor = new WindowFocusMonitor(context, this);
            }
        }
        if (orientationHelper == null) {
            PlayerConfig.Impl currentParams = playerParams;
            // A helper is created only when none exists and params enable orientation. switchVR
            // turns orientationEnabled off, but a helper built earlier is kept.
            if (currentParams != null && currentParams.orientationEnabled) {
                (orientationHelper = new OrientationHelper(context)).setListener(orientationListener);
            }
        }
        OrientationHelper orientationHelper = this.orientationHelper;
        if (orientationHelper != null) {
            // New or kept, the helper is disabled here until onPlayerStateChanged or rePlay
            // enables it.
            orientationHelper.disable();
        }
        // Reports how long this setup took, measured from the start of the method.
        playerStatsReporter.onMakePlayer(TimeTracker.elapsedSince(startTime));
    }

    @Override
    public boolean isAsyncQueueingEnabled() {
        PlayerConfig.Impl params = playerParams;
        return params != null && params.asyncQueueing;
    }

    public final void pauseFloating() {
        FloatingController floatingController = this.floatingController;
        if (floatingController != null) {
            floatingController.update();
        }
    }

    /**
     * Releases and drops the core. Flags go back to 0, so the next setupPlayer clears the
     * container and fallback starts with all core types untried. Focus monitor, floating
     * controller and stats are left to destroy.
     */
    public final void performDestroy() {
        AppLog.info("QT_MediaPlayerManager", "performDestroy");
        MediaPlayerCore playerCore = this.playerCore;
        if (playerCore != null) {
            playerCore.release();
            this.playerCore = null;
        }
        playerTypeFlags = 0;
        releaseFocusHelper();
        unregisterHeadsetReceivers();
        releaseFrameGrabber();
    }

    @Override
    public void onVideoCodec(String codec) {
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.onVideoCodec(codec);
        }
    }

    @Override
    public void onPlayerEvent(PlayerEvent event) {
        PlayerListener listener = playerParams.listener;
        if (listener != null) {
            listener.onPlayerEvent(event);
        }
    }

    /**
     * Logs the failure as a RuntimeException whose text joins the values with "-": what 1, extra
     * 2, errCode 3 and msg "x" give "1-2-3-x".
     */
    public final void reportPlayerError(int what, int extra, String msg, int errCode) {
        StatsHelper statsHelper = this.statsHelper;
        if (statsHelper != null) {
            statsHelper.onError();
        }
        AppLog.error("QT_MediaPlayerManager", new RuntimeException(what + "-" + extra + "-" + errCode + "-" + msg));
    }

    @Override
    public void onAudioCodec(String codec) {
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.onAudioCodec(codec);
        }
    }

    /**
     * A null request marks an internal restart from switchNativeCore, switchVR or
     * onSurfaceFallback. It skips the play-request stats and PlaybackTracker, and prepare receives
     * true as its second argument. setupPlayer must have run first, since params is read without a
     * null check.
     */
    public void startPlayback(PlayRequest request) {
        markPlayStart();
        PlayerConfig.Impl params = playerParams;
        EncryptIndex encryptIndex = params.encryptIndex;
        // Any known encrypt index marks the source as encrypted.
        if (encryptIndex != null) {
            params.encrypted = true;
        }
        if (encryptIndex == null) {
            String[] urls = params.urls;
            // Without an index, loading is tried only for exactly one URL that is an encrypted
            // file; several URLs never trigger it.
            if (urls.length == 1 && EncryptIndexLoader.isEncryptedFile(urls[0], context)) {
                FileUtils.loadEncryptIndex(playerParams, context, true);
            }
        }
        if (request != null) {
            PlaybackStats playerStatsReporter = this.playerStatsReporter;
            // Only a PlayRequest.Tracked carries a track id for the stats reporter.
            if (playerStatsReporter != null && request instanceof PlayRequest.Tracked) {
                playerStatsReporter.onPlayRequest(((PlayRequest.Tracked) request).trackId);
            }
            PlaybackTracker.begin(request, this);
        }
        this.playerCore.setEncryptIndex(playerParams.encryptIndex);
        this.playerCore.setRealUrl(playerParams.realUrl);
        this.playerCore.setIsCache(playerParams.isCache);
        this.playerCore.setExternDataSourceFactory(playerParams.externDataSourceFactory);
        PlayerConfig.Impl sourceParams = playerParams;
        int playerType = sourceParams.playerType;
        // Type 1003 on any API level and type 1001 below API 23 take the proxy branch. Every other
        // type gets the configured URLs directly.
        if (playerType != 1003 && (playerType != 1001 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            this.playerCore.setMediaUrl(sourceParams.urls);
        } else {
            File file = new File(playerParams.urls[0]);
            // Proxying needs the first URL to be an existing file and an encrypt index to be
            // known; otherwise the raw URLs are used.
            if (file.exists() && playerParams.encryptIndex != null) {
                String path = Uri.fromFile(file).getPath();
                PlayerConfig.Impl proxyParams = playerParams;
                proxyParams.proxyUrls = new String[1];
                boolean audioOnly = proxyParams.audioOnly;
                // For type 1003 with an audioAddLen below 1, the proxy's audio-only flag is forced
                // false; in all other cases it follows audioOnly.
                boolean proxyAudioOnly = proxyParams.playerType == 1003 && proxyParams.encryptIndex.getAudioAddLen() < 1 ? false : audioOnly;
                // Falls back to the raw first URL when the file URI yields an empty path. Only one
                // proxy URL is built, from urls[0].
                playerParams.proxyUrls[0] = FileUtils.buildProxyUrl(TextUtils.isEmpty(path) ? playerParams.urls[0] : path, proxyAudioOnly);
                this.playerCore.setMediaUrl(playerParams.proxyUrls);
                // The shared local proxy server is started once the core has its proxy URL.
                LocalProxyServer.getInstance().start();
            } else {
                this.playerCore.setMediaUrl(playerParams.urls);
            }
        }
        this.playerCore.setHttpHeaders(playerParams.httpHeaders);
        // Stores the title, and applies it now only if the core is already prepared.
        setMediaTitle(playerParams.mediaTitle);
        this.playerCore.requestFocus();
        // The second argument is true only for internal restarts, where request is null.
        this.playerCore.prepare(playerParams.playWhenReady, request == null);
        MediaPlayerCore playerCore = this.playerCore;
        PlayerConfig.Impl modeParams = playerParams;
        // Pure audio mode follows audioOnly and is false when params are missing.
        playerCore.setPureAudioMode(modeParams != null && modeParams.audioOnly);
        long startTime = TimeTracker.now();
        PlayerConfig.Impl listenerParams = playerParams;
        if (listenerParams != null) {
            PlayerListener listener = listenerParams.listener;
            if (listener != null) {
                // The listener learns the core type only after prepare has been called.
                listener.onPlayerTypeChanged(getPlayerType());
            }
        }
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.onPrepareCalled(TimeTracker.elapsedSince(startTime));
        }
    }

    @Override
    public void onSurfaceChanged() {
        WindowFocusMonitor focusMonitor = this.focusMonitor;
        if (focusMonitor != null) {
            focusMonitor.update();
        }
        PlayerListener listener = playerParams.listener;
        if (listener != null) {
            listener.onSurfaceChanged();
        }
    }

    /**
     * Pauses the core and updates the floating controller.
     */
    public void pausePlayback() {
        AppLog.info("QT_MediaPlayerManager", "playerPause");
        MediaPlayerCore playerCore = this.playerCore;
        if (playerCore != null) {
            playerCore.pause();
        }
        pauseFloating();
        PlayerConfig.Impl params = playerParams;
        // Focus is abandoned for video sessions or when params are missing. Audio-only and
        // background sessions keep their owner, so onAudioFocusChange can still resume them
        // through resumeOnFocusGain.
        if (params == null || !params.audioOnly && !params.backgroundPlay) {
            releaseFocusHelper();
        }
    }

    @Override
    public void onCoreRelease(String info) {
        PlaybackTracker.report(this, "release", info);
    }

    @Override
    public void onPlayerPlay() {
        AppLog.debug("QT_MediaPlayerManager", "onPlayerPlay");
        PlayerListener listener = playerParams.listener;
        if (listener != null) {
            listener.onPlayerPlay();
        }
    }

    /**
     * Resumes the current core, updates the floating controller and re-requests audio focus.
     */
    public void startPlayback() {
        AppLog.info("QT_MediaPlayerManager", "playerStart");
        MediaPlayerCore playerCore = this.playerCore;
        if (playerCore != null) {
            playerCore.start();
        }
        pauseFloating();
        resetAudioFocus();
        PlayerConfig.Impl params = playerParams;
        if (params != null) {
            PlayerListener listener = params.listener;
            if (listener != null) {
                int audioSessionId = this.audioSessionId;
                // On every start, the stored session id is replayed to the listener once one has
                // been reported.
                if (audioSessionId != 0) {
                    listener.onAudioSessionId(audioSessionId);
                }
            }
        }
    }

    @Override
    public void onCurrentFrame(Bitmap bitmap) {
        // Clears the in-flight guard, so the next requestCurrentFrame is issued at once instead of
        // waiting for the 10-second timeout.
        frameRequestRunning = false;
        PlayerConfig.Impl params = playerParams;
        if (params != null) {
            PlayerListener listener = params.listener;
            if (listener != null) {
                listener.onCurrentFrame(bitmap);
            }
        }
    }

    /**
     * Order matters: releaseController needs the core, so it runs before performDestroy nulls it.
     * Afterwards playerParams is still set but the core is gone, so setupPlayer is needed before
     * playing again.
     */
    public void destroy() {
        AppLog.info("QT_MediaPlayerManager", "destroy");
        StatsHelper statsHelper = this.statsHelper;
        if (statsHelper != null) {
            statsHelper.release();
        }
        releaseController();
        releaseAudioFocus();
        performDestroy();
        resetStats();
        releaseLoopHelper();
        subtitleSource = null;
        logBridge = null;
        errorJson = null;
        AppLog.setBridge(null);
        LogRegistry.set(null);
    }

    /**
     * markPlayStart runs only when a core exists. Orientation, floating controller and audio focus
     * are refreshed either way.
     */
    public void rePlay() {
        AppLog.info("QT_MediaPlayerManager", "rePlay");
        MediaPlayerCore playerCore = this.playerCore;
        if (playerCore != null) {
            playerCore.rePlay();
            markPlayStart();
        }
        OrientationHelper orientationHelper = this.orientationHelper;
        if (orientationHelper != null) {
            orientationHelper.enable();
        }
        pauseFloating();
        resetAudioFocus();
    }

    @Override
    public void onLoadingState(boolean loading, String info) {
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.onLoadingState(loading, info);
        }
        PlayerListener listener = playerParams.listener;
        if (listener != null) {
            listener.onLoadingState(loading, info);
        }
    }

    /**
     * Disables and drops the orientation helper; the next setupPlayer creates a new one if
     * orientationEnabled is set.
     */
    public void releaseLoopHelper() {
        OrientationHelper orientationHelper = this.orientationHelper;
        if (orientationHelper != null) {
            orientationHelper.disable();
            this.orientationHelper = null;
        }
    }

    public final void registerReceivers() {
        // This runs on every setupPlayer, including core fallbacks
        // and VR or surface rebuilds. Registration is on the application context, so it outlives
        // the Activity until unregisterHeadsetReceivers drops all four filters in one call.
        ContextCompat.registerReceiver(context.getApplicationContext(), headsetReceiver, HEADSET_PLUG_FILTER, ContextCompat.RECEIVER_EXPORTED);
        ContextCompat.registerReceiver(context.getApplicationContext(), headsetReceiver, SCREEN_ON_FILTER, ContextCompat.RECEIVER_EXPORTED);
        ContextCompat.registerReceiver(context.getApplicationContext(), headsetReceiver, SCREEN_OFF_FILTER, ContextCompat.RECEIVER_EXPORTED);
        ContextCompat.registerReceiver(context.getApplicationContext(), headsetReceiver, BLUETOOTH_HEADSET_FILTER, ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    public void onSwitchVr() {
        PlayerListenerDefaults.onSwitchVr(this);
    }

    /**
     * The field is cleared even if it was already null, so the next startFrameGrab builds a new
     * grabber.
     */
    public void releaseFrameGrabber() {
        FrameGrabber frameGrabber = this.frameGrabber;
        if (frameGrabber != null) {
            frameGrabber.release();
        }
        this.frameGrabber = null;
    }

    /**
     * Stores the index reported by the core in params. The next startPlayback passes it back to
     * the core and uses it to decide on proxying.
     */
    @Override
    public void onEncryptIndex(EncryptIndex encryptIndex) {
        PlayerConfig.Impl params = playerParams;
        if (params != null) {
            params.encryptIndex = encryptIndex;
        }
    }

    /**
     * Releases the WindowFocusMonitor rather than the AudioFocusOwner; setupPlayer creates a new
     * monitor for video sessions.
     */
    public void releaseAudioFocus() {
        WindowFocusMonitor focusMonitor = this.focusMonitor;
        if (focusMonitor != null) {
            focusMonitor.release();
            this.focusMonitor = null;
        }
    }

    /**
     * The owner is always abandoned first, so each call builds a fresh AudioFocusOwner. On API 21
     * and later, none is built while the core is seeking, and no focus is requested. Without a
     * context the owner is built but never requests focus.
     */
    public final void resetAudioFocus() {
        releaseFocusHelper();
        if (audioFocusOwner == null && (!isCoreSeeking() || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
            audioFocusOwner = new AudioFocusOwner(this);
        }
        AudioFocusOwner audioFocusOwner = this.audioFocusOwner;
        if (audioFocusOwner != null) {
            Context context = this.context;
            if (context != null) {
                audioFocusOwner.request(context.getApplicationContext());
            }
        }
    }

    public void stopPlayer() {
        MediaPlayerCore playerCore = this.playerCore;
        if (playerCore != null) {
            playerCore.stop();
        }
    }

    public void seekTo(int position) {
        AppLog.info("QT_MediaPlayerManager", "seekTo position=" + position);
        // Negative positions are ignored; 0 seeks to the start.
        if (position >= 0) {
            MediaPlayerCore playerCore = this.playerCore;
            if (playerCore != null) {
                playerCore.seekTo(position);
            }
        }
    }

    @Override
    public void onLoadProgress(boolean finished, int percent) {
        StatsHelper statsHelper = this.statsHelper;
        if (statsHelper != null) {
            statsHelper.onLoadProgress(percent);
        }
        PlayerListener listener = playerParams.listener;
        if (listener != null) {
            listener.onLoadProgress(finished, percent);
        }
    }

    /**
     * Abandons focus and clears the field. With no owner, it only sets the field to null again.
     */
    public final void releaseFocusHelper() {
        AudioFocusOwner audioFocusOwner = this.audioFocusOwner;
        if (audioFocusOwner != null) {
            audioFocusOwner.abandon();
        }
        this.audioFocusOwner = null;
    }

    /**
     * Moves the frame grabber only; playback position is unaffected.
     */
    public void seekFrameGrab(long position) {
        FrameGrabber frameGrabber = this.frameGrabber;
        if (frameGrabber != null) {
            frameGrabber.seekTo(position);
        }
    }

    /**
     * The native helper gets only a non-empty title, while the core receives the title even when
     * it is empty or null.
     */
    public final void applyMediaTitle() {
        if (!TextUtils.isEmpty(playerParams.mediaTitle)) {
            NativeHelper.setTitle(playerParams.mediaTitle);
        }
        MediaPlayerCore playerCore = this.playerCore;
        if (playerCore != null) {
            playerCore.setMediaTitle(playerParams.mediaTitle);
        }
    }

    public boolean selectTrack(String track) {
        MediaPlayerCore playerCore = this.playerCore;
        if (playerCore != null) {
            return playerCore.selectTrack(track);
        }
        return false;
    }

    @Override
    public void onSeekTo(int position, int prevPosition) {
        AppLog.debug("QT_MediaPlayerManager", "onSeekTo position=" + position + " prevPosition=" + prevPosition);
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.onSeekTo(position, prevPosition);
        }
        StatsHelper statsHelper = this.statsHelper;
        if (statsHelper != null) {
            statsHelper.onSeekTo();
        }
        FloatingController floatingController = this.floatingController;
        if (floatingController != null) {
            floatingController.onSeekTo(position, isPlaying());
        }
        PlayerListener listener = playerParams.listener;
        if (listener != null) {
            listener.onSeekTo(position, prevPosition);
        }
    }

    public List<Attachment> getAttachments() {
        MediaPlayerCore playerCore = this.playerCore;
        if (playerCore != null) {
            return playerCore.getAttachments();
        }
        return null;
    }

    public boolean unselectTrack(String track) {
        MediaPlayerCore playerCore = this.playerCore;
        if (playerCore != null) {
            return playerCore.unselectTrack(track);
        }
        return false;
    }

    @Override
    public boolean isExoSoftInstall() {
        AppLog.debug("QT_MediaPlayerManager", "isExoSoftInstall");
        PlayerListener listener = playerParams.listener;
        return listener != null && listener.isExoSoftInstall();
    }

    public MediaFormatInfo getAudioFormat() {
        MediaPlayerCore playerCore = this.playerCore;
        if (playerCore != null) {
            return playerCore.getAudioFormat();
        }
        return null;
    }

    public void setVideoGain(int track, float gain) {
        MediaPlayerCore playerCore = this.playerCore;
        // Track 0 is ignored; any other track index is passed to the core with its gain.
        if (playerCore != null && track != 0) {
            playerCore.setGain(track, gain);
        }
    }

    @Override
    public void onFirstPacket() {
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.onFirstPacket();
        }
    }

    @Override
    public int getStallCount() {
        StatsHelper statsHelper = this.statsHelper;
        if (statsHelper != null) {
            return statsHelper.getStallCount();
        }
        return 0;
    }

    public void setLooping(boolean looping) {
        AppLog.info("QT_MediaPlayerManager", "setLooping isLooping=" + looping);
        this.looping = looping;
    }

    /**
     * Besides forwarding, checks whether any audio track can be played on cores 1004 and 1008.
     */
    @Override
    public void onTracksChanged(boolean prepared, TrackDescriptor trackInfo, boolean decoderChanged) {
        AppLog.info("QT_MediaPlayerManager", "onTracksChanged");
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.onTracksChanged(trackInfo);
        }
        // On a decoder change for types 1004 or 1008, a switch from the configured type to the
        // type the core now reports is logged. That type is then written into params so later
        // checks use it.
        if (decoderChanged) {
            int playerType = playerParams.playerType;
            if (playerType == 1004 || playerType == 1008) {
                PlaybackStats stats = this.playerStatsReporter;
                if (stats != null) {
                    stats.reportCoreSwitch(context.getApplicationContext(), -2147483646, -2147483646, "Exo decoder changed",
                            playerParams.playerType, getPlayerType(), playerParams, -2147483646);
                }
                playerParams.playerType = getPlayerType();
            }
        }
        PlayerListener listener = playerParams.listener;
        if (listener != null) {
            // The listener hears the possibly updated core type before the track change itself.
            listener.onPlayerTypeChanged(getPlayerType());
            playerParams.listener.onTracksChanged(prepared, trackInfo, decoderChanged);
        }
        // An encrypt index with audioAddLen of at least 1 skips the audio support check.
        EncryptIndex index = FileUtils.loadEncryptIndex(playerParams, getContextValue(), true);
        if ((index == null || index.getAudioAddLen() < 1) && trackInfo != null) {
            List<AudioTrack> audioTracks = trackInfo.audioTracks;
            if (audioTracks != null && !audioTracks.isEmpty()) {
                int playerType = playerParams.playerType;
                if (playerType == 1004 || playerType == 1008) {
                    boolean supported = false;
                    // Stops at the first supported track. Flags [false, true] end with supported
                    // true and no report; [false, false] report UnsupportedAudioFormat once.
                    for (AudioTrack audioTrack : trackInfo.audioTracks) {
                        supported = audioTrack.supported;
                        if (supported) {
                            break;
                        }
                    }
                    if (!supported) {
                        PlaybackStats stats = this.playerStatsReporter;
                        if (stats != null) {
                            stats.reportCoreSwitch(context.getApplicationContext(), -2147483647, -2147483647, "UnsupportedAudioFormat",
                                    getPlayerType(), getPlayerType(), playerParams, -2147483646);
                            return;
                        }
                    }
                    return;
                }
            }
        }
    }

    public int getAudioSessionId() {
        return audioSessionId;
    }

    public boolean setPlaySpeed(float speed) {
        AppLog.info("QT_MediaPlayerManager", "setPlaySpeed speed=" + speed);
        // Returns true only when the speed was applied: a core exists, isSpeedSupported holds and
        // the speed is above 0. For example, 0 or -1 are rejected.
        if (playerCore != null && isSpeedSupported() && speed > 0.0F) {
            playerCore.setPlaySpeed(speed);
            return true;
        }
        return false;
    }

    @Override
    public void onTransferEnd(boolean isNetwork) {
        AppLog.info("QT_MediaPlayerManager", "onTransferEnd isNetwork=" + isNetwork);
        PlayerListener listener = playerParams.listener;
        if (listener != null) {
            listener.onTransferEnd(isNetwork);
        }
    }

    public String getBrand() {
        MediaPlayerCore playerCore = this.playerCore;
        // Never returns null; an absent core or brand yields "".
        if (playerCore != null && playerCore.getBrand() != null) {
            return this.playerCore.getBrand();
        }
        return "";
    }

    public void setScale(float scale) {
        MediaPlayerCore playerCore = this.playerCore;
        if (playerCore != null) {
            playerCore.setScale(scale);
        }
    }

    @Override
    public void onViewReset() {
        PlayerListener listener = playerParams.listener;
        if (listener != null) {
            listener.onViewReset();
        }
    }

    public Context getContextValue() {
        return context;
    }

    public void setSubtitleOffset(long offset) {
        MediaPlayerCore playerCore = this.playerCore;
        if (playerCore != null) {
            playerCore.setSubtitleOffset(offset);
        }
    }

    @Override
    public void loadSubtitleSource() {
        PlayerConfig.Impl params = playerParams;
        // The subtitle source is built at most once, until destroy clears it. It needs params with
        // URLs, an enabled factory and URLs that are not online, and it uses the first URL with
        // the encrypt index.
        if (params != null && params.urls != null && subtitleSource == null && SubtitleSourceFactory.isEnabled()
                && !UrlUtils.isOnline(playerParams.urls)) {
            Context context = getContextValue();
            PlayerConfig.Impl currentParams = playerParams;
            subtitleSource = SubtitleSourceFactory.create(context, currentParams.urls[0],
                    FileUtils.loadEncryptIndex(currentParams, getContextValue(), true));
        }
    }

    @Override
    public void onSubtitleItems(List<SubtitleItem> list) {
        PlayerConfig.Impl params = playerParams;
        if (params != null) {
            PlayerListener listener = params.listener;
            if (listener != null) {
                listener.onSubtitleItems(list);
            }
        }
    }

    public int getCurrState() {
        MediaPlayerCore playerCore = this.playerCore;
        if (playerCore != null) {
            return playerCore.getCurrState();
        }
        return -1;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        MediaPlayerCore playerCore = this.playerCore;
        if (playerCore != null) {
            playerCore.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void onHttpResponse(int code, String url) {
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.onHttpResponse(code, url);
        }
    }

    @Override
    public void onPrepared() {
        PlayerListener listener = playerParams.listener;
        if (listener != null) {
            listener.onPrepared();
        }
    }

    public void setVideoAreaSize(int width, int height) {
        AppLog.info("QT_MediaPlayerManager", "setVideoAreaSize w=" + width + " h=" + height);
        MediaPlayerCore playerCore = this.playerCore;
        if (playerCore != null) {
            playerCore.setVideoAreaSize(width, height);
        }
    }

    @Override
    public void requestHttpUrlSource(String url) {
        if (playerParams.listener != null) {
            AppLog.info("QT_MediaPlayerManager", "requestHttpUrlSource url = " + url);
            playerParams.listener.requestHttpUrlSource(url);
        }
    }

    public void setMediaTitle(String title) {
        // The title is always stored. If the core is not prepared yet, onRenderedFirstFrame
        // applies it later through applyMediaTitle.
        playerParams.mediaTitle = title;
        if (isPrepared()) {
            applyMediaTitle();
        }
    }

    /**
     * The frame is not returned here; onCurrentFrame delivers it and clears frameRequestRunning.
     */
    public void requestCurrentFrame() {
        String message;
        // Requests are issued only while the core reports state 3, 4 or 5; any other state only
        // logs a warning.
        if (getCurrState() != 3 && getCurrState() != 4 && getCurrState() != 5) {
            message = "CurrentState isn't play or pause state=" + getCurrState();
        } else {
            // A pending request is dropped after 10 seconds
            if (System.currentTimeMillis() - lastFrameRequestTime > 10000L) {
                frameRequestRunning = false;
            }
            // lastFrameRequestTime is stamped on every issued request. A request at t=0 stamps 0;
            // one at t=5s is refused as running; one at t=11s clears the flag and is issued even
            // if the first never answered.
            if (!frameRequestRunning) {
                frameRequestRunning = true;
                lastFrameRequestTime = System.currentTimeMillis();
                AppLog.info("QT_MediaPlayerManager", "getCurrentFrame");
                MediaPlayerCore playerCore = this.playerCore;
                // The flag stays set even when no core exists, so further requests are refused
                // until the 10-second timeout.
                if (playerCore != null) {
                    playerCore.getCurrentFrame();
                }
                return;
            }
            message = "getCurrentFrame is running...";
        }
        AppLog.warning("QT_MediaPlayerManager", message);
    }

    public void setVideoLayout(int layout) {
        MediaPlayerCore playerCore = this.playerCore;
        if (playerCore != null) {
            playerCore.setVideoLayout(layout);
        }
    }

    @Override
    public void onException(Exception exception) {
        PlayerConfig.Impl params = playerParams;
        if (params != null) {
            PlayerListener listener = params.listener;
            if (listener != null) {
                listener.onException(exception);
            }
        }
    }

    @Override
    public void onVM3U8Info(int what, int extra) {
        AppLog.debug("QT_MediaPlayerManager", "onVM3U8Info what=" + what + " extra=" + extra);
        PlayerListener listener = playerParams.listener;
        if (listener != null) {
            listener.onVM3U8Info(what, extra);
        }
    }

    public int getCurrentPosition() {
        MediaPlayerCore playerCore = this.playerCore;
        if (playerCore != null) {
            return playerCore.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Keys by the current core type, so a repeated error on the same type overwrites the earlier
     * one. Failures on 1004 then 1008 give {"1004":e1,"1008":e2}, and with no core the key is
     * "-1".
     */
    public final void recordErrorCode(int errCode) throws JSONException {
        if (errorJson == null) {
            errorJson = new JSONObject();
        }
        errorJson.put(String.valueOf(getPlayerType()), errCode);
    }

    @Override
    public void onContainerFormat(String format) {
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.onContainerFormat(format);
        }
    }

    @Override
    public void onRenderStopped() {
        PlayerEventHandler listener = playerParams.listener;
        if (listener != null) {
            listener.onRenderStopped();
        }
    }

    @Override
    public void onPlayerTypeChanged(int playerType) {
        PlayerListenerDefaults.onPlayerTypeChanged(this, playerType);
    }

    public void startFrameGrab(TextureView view, Handler handler) {
        // Does nothing unless view, handler, core and params are all present.
        if (view != null && handler != null && playerCore != null && playerParams != null) {
            // The grabber is built once and keeps its source; later calls only reattach the view
            // and start it again.
            if (this.frameGrabber == null) {
                (this.frameGrabber = new FrameGrabber(handler)).setFormat(playerCore.getFormat());
                String proxyUrl;
                // An encrypted first URL is served through the local proxy when the core cannot
                // supply a decrypted source, and either the API level is below 23 or
                // FrameGrabberCompat is supported. Otherwise the proxy URL passed on is empty.
                if (EncryptIndexLoader.isEncryptedFile(playerParams.urls[0], context) && !playerCore.supportsDecryptedSource()
                        && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || FrameGrabberCompat.isSupported())) {
                    proxyUrl = FileUtils.buildProxyUrl(playerParams.urls[0], false);
                    LocalProxyServer.getInstance().start();
                    AppLog.info("QT_MediaPlayerManager", "start LocalHttpServerProxy...");
                } else {
                    proxyUrl = "";
                }
                FrameGrabber frameGrabber = this.frameGrabber;
                PlayerConfig.Impl params = playerParams;
                frameGrabber.setSource(params.urls[0], proxyUrl, FileUtils.loadEncryptIndex(params, getContextValue(), true));
                AppLog.info("QT_MediaPlayerManager", "videoFormat=" + playerCore.getFormat());
            }
            this.frameGrabber.attachView(view);
            this.frameGrabber.start();
        }
    }

    @Override
    public boolean isTunnelingEnabled() {
        PlayerConfig.Impl params = playerParams;
        return params != null && params.tunneling;
    }

    @Override
    public boolean isForeground() {
        PlayerListener listener = playerParams.listener;
        return listener != null && listener.isForeground();
    }

    @Override
    public void onErrorHistory(String history) {
        PlayerListenerDefaults.onErrorHistory(this, history);
    }

    public final void markPlayStart() {
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.markPlayStart();
        }
    }

    @Override
    public boolean isAudioOffloadEnabled() {
        PlayerConfig.Impl params = playerParams;
        return params != null && params.audioOffload;
    }

    /**
     * Acts on focus changes only when handleAudioFocus is set, but the listener is told about
     * every change.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        PlayerConfig.Impl params = playerParams;
        if (params != null && params.handleAudioFocus) {
            AppLog.info("QT_MediaPlayerManager", "resolve focusChange=" + focusChange);
            // Transient losses, with or without ducking, pause playback. Audio-only or background
            // sessions that were playing first set resumeOnFocusGain.
            if (focusChange != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK && focusChange != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                if (focusChange != AudioManager.AUDIOFOCUS_LOSS) {
                    // A gain resumes video (neither audioOnly nor backgroundPlay) only if nothing
                    // is playing and the Activity window has focus.
                    if (focusChange == AudioManager.AUDIOFOCUS_GAIN || focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                            || focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK || focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE) {
                        PlayerConfig.Impl currentParams = playerParams;
                        if (!currentParams.audioOnly && !currentParams.backgroundPlay && !isPlaying()) {
                            Context context = this.context;
                            if (context instanceof Activity && ((Activity) context).hasWindowFocus()) {
                                startPlayback();
                            }
                        }
                        PlayerConfig.Impl latestParams = playerParams;
                        // Audio-only or background sessions resume only if a transient loss set
                        // the flag, which is cleared so they resume once. Loss, gain, gain
                        // restarts playback only on the first gain.
                        if ((latestParams.audioOnly || latestParams.backgroundPlay) && !isPlaying() && resumeOnFocusGain) {
                            resumeOnFocusGain = false;
                            startPlayback();
                            AppLog.info("QT_MediaPlayerManager", "audio continueToPlay, focusChange=" + focusChange);
                        }
                    }
                } else {
                    // A permanent loss pauses without setting resumeOnFocusGain, so a later gain
                    // does not restart audio-only or background playback.
                    pausePlayback();
                }
            } else {
                PlayerConfig.Impl currentParams = playerParams;
                if ((currentParams.audioOnly || currentParams.backgroundPlay) && isPlaying()) {
                    resumeOnFocusGain = true;
                    AppLog.info("QT_MediaPlayerManager", "audio pause, and continueToPlay, focusChange=" + focusChange);
                }
                pausePlayback();
            }
        }
        PlayerConfig.Impl listenerParams = playerParams;
        if (listenerParams != null) {
            PlayerEventHandler listener = listenerParams.listener;
            if (listener != null) {
                listener.onAudioFocusChange(focusChange);
            }
        }
    }

    @Override
    public void onPlayerPause() {
        AppLog.debug("QT_MediaPlayerManager", "onPlayerPause");
        PlayerListener listener = playerParams.listener;
        if (listener != null) {
            listener.onPlayerPause();
        }
        // Applies the same focus rule as pausePlayback when the pause comes from the core itself.
        PlayerConfig.Impl params = playerParams;
        if (params == null || !params.audioOnly && !params.backgroundPlay) {
            releaseFocusHelper();
        }
    }

    public void stopFrameGrab() {
        FrameGrabber frameGrabber = this.frameGrabber;
        if (frameGrabber != null) {
            frameGrabber.stop();
        }
    }

    @Override
    public void onPrepareStart() {
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.onPrepareStart();
        }
    }

    @Override
    public void onPlayerCoreCreated(int coreType) {
        AppLog.info("QT_MediaPlayerManager", "onPlayerCoreCreated coreType=" + coreType);
        // The StatsHelper is created once and kept across core rebuilds, bound to the core handler
        // and type current at that moment.
        if (statsHelper == null && !playerParams.statsDisabled && playerCore.isStatsSupported()) {
            statsHelper = new StatsHelper(playerCore.getHandler(), this, getPlayerType());
        }
    }

    public long getDuration() {
        MediaPlayerCore playerCore = this.playerCore;
        if (playerCore != null) {
            return playerCore.getDuration();
        }
        return -1L;
    }

    /* Falls back to a core type that has not been tried yet; returns false when none is left. */
    public final boolean switchNativeCore(int what, int extra, String msg, int errCode) {
        // Needs a core and params, and the core must not be seeking. Then either some bit of 1001
        // is missing from the flags, or what is 5 on core 1004 with 1008 untried.
        // onRenderedFirstFrame ORs in 1001, so after a first frame only the what == 5 path
        // remains.
        if (playerCore != null && playerParams != null && !isCoreSeeking()
                && ((this.playerTypeFlags & 1001) != 1001
                || what == 5 && playerCore.getPlayerType() == 1004 && (this.playerTypeFlags & 1008) != 1008)) {
            int playerType = playerCore.getPlayerType();
            AppLog.info("QT_MediaPlayerManager",
                    "switchNativeCore what=" + what + "--extra=" + extra + "--msg=" + msg + "--playerCore=" + playerType
                    + "--errCode=" + errCode);
            // The failing type is recorded before a target is chosen.
            int flags = this.playerTypeFlags |= playerType;
            int targetType;
            // Trace: flags 0 and core 1004 fails, so flags become 1004. 1004 & 1008 is 992, not
            // 1008, so 1008 is chosen when isExoSoftInstall and allowCoreSwitch hold, and flags
            // become 1020. Otherwise the target is 1001 and errCode is kept in errorCode.
            if (1004 == playerType) {
                int currentFlags;
                if (isExoSoftInstall() && playerParams.allowCoreSwitch && ((currentFlags = this.playerTypeFlags) & 1008) != 1008) {
                    this.playerTypeFlags = currentFlags | 1008;
                    targetType = 1008;
                } else {
                    this.errorCode = errCode;
                    this.playerTypeFlags |= 1001;
                    targetType = 1001;
                }
            } else {
                // A failing type other than 1004 or 1008 only marks 1001 and returns false without
                // rebuilding. For example, a 1001 failure with flags 0 leaves flags at 1001.
                if (1008 != playerType) {
                    this.playerTypeFlags = flags | 1001;
                    return false;
                }
                int currentFlags;
                // From 1008, the target is 1004 when FileUtils.isExoPlayerAvailable and
                // allowCoreSwitch hold and 1004 is untried; otherwise it is 1001.
                if (FileUtils.isExoPlayerAvailable() && playerParams.allowCoreSwitch && ((currentFlags = this.playerTypeFlags) & 1004) != 1004) {
                    this.playerTypeFlags = currentFlags | 1004;
                    targetType = 1004;
                } else {
                    this.errorCode = errCode;
                    this.playerTypeFlags |= 1001;
                    targetType = 1001;
                }
            }
            PlaybackStats playerStatsReporter = this.playerStatsReporter;
            if (playerStatsReporter != null) {
                playerStatsReporter.reportCoreSwitch(context.getApplicationContext(), what, extra, msg, playerType, targetType, playerParams, errCode);
            }
            // Stats are reset so the rebuilt core starts a fresh report.
            resetStats();
            PlayerConfig.Impl params = playerParams;
            params.playerType = targetType;
            // Surface type 0 becomes 1 when falling back to 1001; other surface types are kept.
            if (targetType == 1001 && params.surfaceType == 0) {
                params.surfaceType = 1;
            }
            // The old core is reset, rebuilt with the same params and restarted with a null
            // request.
            playerCore.reset();
            setupPlayer(playerParams);
            startPlayback(null);
            return true;
        }
        return false;
    }

    @Override
    public void hardCodecUnSupport(int type, String mime) {
        // With extendedAudio off, a type-2 report for eac3, eac3-joc or true-hd reaches the
        // listener as a notice built by CodecNotice.forMime. hardCodecUnSupport is not called in
        // that case.
        if (!CodecFlags.extendedAudio) {
            PlayerConfig.Impl params = playerParams;
            if (params != null && params.listener != null && type == 2
                    && ("audio/eac3".equals(mime) || "audio/eac3-joc".equals(mime) || "audio/true-hd".equals(mime))) {
                playerParams.listener.onNotice(CodecNotice.forMime(mime));
                return;
            }
        }
        PlayerListener listener = playerParams.listener;
        if (listener != null) {
            listener.hardCodecUnSupport(type, mime);
        }
    }

    @Override
    public void onDroppedFrames(int count, long elapsed) {
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.onDroppedFrames(count, elapsed);
        }
    }

    @Override
    public boolean onError(int what, int extra, String msg, int errCode) {
        AppLog.warning("QT_MediaPlayerManager", "onError what=" + what + " extra=" + extra + " errCode=" + errCode + " msg=" + msg);
        try {
            // Recorded before any branch, so the history handed on below includes this error.
            recordErrorCode(errCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Network errors on types 1004 and 1008 go straight to the listener. There is no fallback,
        // and the error history is discarded rather than sent.
        if ((getPlayerType() == 1004 || getPlayerType() == 1008) && PlatformUtils.isNetworkError(extra)) {
            PlayerConfig.Impl params = playerParams;
            if (params != null && params.listener != null) {
                PlaybackStats playerStatsReporter = this.playerStatsReporter;
                if (playerStatsReporter != null) {
                    playerStatsReporter.onError(what, extra, msg, errCode);
                }
                reportPlayerError(what, extra, msg, errCode);
                if (this.errorJson != null) {
                    this.errorJson = null;
                }
                return playerParams.listener.onError(what, extra, msg, errCode);
            }
        }
        PlayerConfig.Impl params = playerParams;
        // For an online encrypted source with both 1008 and 1004 already tried, the history is
        // sent first. The listener then gets extra -9999 and a prefixed message, unless the
        // message reports an unreachable network.
        if (params != null && params.listener != null && UrlUtils.isOnline(params.urls) && isEncryptedSource()) {
            int flags = this.playerTypeFlags;
            if ((flags & 1008) == 1008 && (flags & 1004) == 1004) {
                PlaybackStats playerStatsReporter = this.playerStatsReporter;
                if (playerStatsReporter != null) {
                    playerStatsReporter.onError(what, extra, msg, errCode);
                }
                reportPlayerError(what, extra, msg, errCode);
                JSONObject errorJson = this.errorJson;
                if (errorJson != null) {
                    playerParams.listener.onErrorHistory(errorJson.toString());
                    this.errorJson = null;
                }
                if (!TextUtils.isEmpty(msg) && msg.contains("ConnectException: Network is unreachable")) {
                    return playerParams.listener.onError(what, extra, msg, errCode);
                }
                return playerParams.listener.onError(what, -9999, "online decrypt error=" + msg, errCode);
            }
        }
        // Keeps the "-->" marker plus the next four characters.
        // "UnsupportedFormatException-->abcdef" has the marker at 26, end 33 and length 35, giving
        // "-->abcd". A message of length 33 or less stores nothing.
        if ((getPlayerType() == 1004 || getPlayerType() == 1008) && msg != null && msg.contains("UnsupportedFormatException")) {
            int index = msg.indexOf("-->");
            if (index > 0) {
                int length = msg.length();
                int end = index + 7;
                if (length > end) {
                    unsupportedFormatInfo = msg.substring(index, end);
                }
            }
        }
        // A successful fallback swallows the error; the listener never sees it.
        if (switchNativeCore(what, extra, msg, errCode)) {
            return true;
        }
        if (playerCore.getPlayerType() == 1001) {
            // On core 1001 the code saved at fallback is added: errorCode 100 and a new errCode 5
            // are reported as 105.
            errCode += errorCode;
        }
        Log.e("QT_MediaPlayerManager", "errCode = " + errCode);
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.onError(what, extra, msg, errCode);
        }
        // A final error turns looping off before reporting.
        setLooping(false);
        reportPlayerError(what, extra, msg, errCode);
        JSONObject errorHistory = this.errorJson;
        if (errorHistory != null && playerParams.listener != null) {
            playerParams.listener.onErrorHistory(errorHistory.toString());
            this.errorJson = null;
        }
        PlayerListener listener = playerParams.listener;
        if (listener != null) {
            return listener.onError(what, extra, msg, errCode);
        }
        // Returns false when no listener exists to handle the error.
        return false;
    }

    public long getEffectSubtitleNum() {
        MediaPlayerCore playerCore = this.playerCore;
        if (playerCore != null) {
            return playerCore.getEffectSubtitleNum();
        }
        return 0L;
    }

    /**
     * Rebuilds the current core type with surface type 3 and orientation turned off in params,
     * restarts it and then tells the listener.
     */
    public final void switchVR() {
        AppLog.info("QT_MediaPlayerManager", "switchVR");
        playerCore.reset();
        PlayerConfig.Impl params = playerParams;
        params.surfaceType = 3;
        params.orientationEnabled = false;
        setupPlayer(params);
        startPlayback(null);
        if (playerParams.listener != null) {
            playerParams.listener.onSwitchVr();
        }
    }

    @Override
    public boolean isDecoderFallbackEnabled() {
        PlayerConfig.Impl params = playerParams;
        return params != null && params.decoderFallback;
    }

    public final void unregisterHeadsetReceivers() {
        try {
            // Failures here, such as a receiver that was never registered, are logged rather than
            // thrown.
            context.getApplicationContext().unregisterReceiver(headsetReceiver);
        } catch (Exception e) {
            AppLog.warning("QT_MediaPlayerManager", "unregisterReceiver error=" + e.toString());
        }
    }

    @Override
    public void onFirstByte(long time) {
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.onFirstByte(time);
        }
    }

    @Override
    public void onPlayerStateChanged(int state) {
        PlayerListener listener = playerParams.listener;
        if (listener != null) {
            listener.onPlayerStateChanged(state);
        }
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.onPlayerStateChanged(state);
        }
        WindowFocusMonitor focusMonitor = this.focusMonitor;
        if (focusMonitor != null && focusMonitor.hasFocus()) {
            initController();
        }
        OrientationHelper orientationHelper = this.orientationHelper;
        if (orientationHelper != null) {
            orientationHelper.enable();
        }
    }

    public SubtitleSource getSubtitleSource() {
        return subtitleSource;
    }

    @Override
    public void onLoadDuration(long duration) {
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.onLoadDuration(duration);
        }
    }

    @Override
    public void onStartRendering() {
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.onStartRendering();
        }
        PlayerListener listener = playerParams.listener;
        if (listener != null) {
            listener.onStartRendering();
        }
    }

    public PlayerConfig.Impl getPlayerParams() {
        return playerParams;
    }

    @Override
    public void onCacheHit() {
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.onCacheHit();
        }
    }

    public void setStartPositionSeconds(long seconds) {
        MediaPlayerCore playerCore = this.playerCore;
        // Converts seconds to milliseconds: 90 becomes 90000. A value of 0 is ignored.
        if (playerCore != null && seconds != 0L) {
            playerCore.setStartPosition(seconds * 1000L);
        }
    }

    public MediaPlayerCore getPlayerCore() {
        return playerCore;
    }

    @Override
    public void mimeTypeUnSupport(String mimeType) {
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.onMimeTypeUnsupported(mimeType);
        }
    }

    @Override
    public void onCacheMiss() {
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.onCacheMiss();
        }
    }

    @Override
    public void onPlaybackModeChanged(boolean first, boolean second) {
        PlayerConfig.Impl params = playerParams;
        if (params != null) {
            PlayerEventHandler listener = params.listener;
            if (listener != null) {
                listener.onPlaybackModeChanged(first, second);
            }
        }
    }

    public int getPlayerType() {
        MediaPlayerCore playerCore = this.playerCore;
        if (playerCore != null) {
            return playerCore.getPlayerType();
        }
        return -1;
    }

    @Override
    public void onNetworkType(boolean network) {
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.onNetworkType(network);
        }
    }

    @Override
    public void onAudioRenderedFirstFrame() {
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.onAudioRenderedFirstFrame();
        }
        // A video session with no video format treats the first audio frame as the first rendered
        // frame. onRenderedFirstFrame then runs instead of the listener's
        // onAudioRenderedFirstFrame.
        if (playerCore.getVideoFormat() == null && !playerParams.audioOnly) {
            AppLog.info("QT_MediaPlayerManager", "onAudioRenderedFirstFrame video mode but not video");
            onRenderedFirstFrame();
        } else {
            AppLog.info("QT_MediaPlayerManager", "onAudioRenderedFirstFrame audio mode");
            PlayerListener listener = playerParams.listener;
            if (listener != null) {
                listener.onAudioRenderedFirstFrame();
            }
        }
    }

    public int getPrevState() {
        MediaPlayerCore playerCore = this.playerCore;
        if (playerCore != null) {
            return playerCore.getPrevState();
        }
        return -1;
    }

    @Override
    public void onAudioSessionId(int audioSessionId) {
        this.audioSessionId = audioSessionId;
        AppLog.info("QT_MediaPlayerManager", "onAudioSessionId=" + audioSessionId);
        PlayerConfig.Impl params = playerParams;
        if (params != null) {
            PlayerListener listener = params.listener;
            if (listener != null) {
                listener.onAudioSessionId(audioSessionId);
            }
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        AppLog.info("QT_MediaPlayerManager", "onRenderedFirstFrame");
        // ORing in 1001 closes the general fallback path in switchNativeCore once a frame has been
        // shown.
        playerTypeFlags |= 1001;
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.onRenderedFirstFrame();
        }
        // Applies a title set before prepare, which setMediaTitle stored without applying.
        applyMediaTitle();
        PlayerListener listener = playerParams.listener;
        if (listener != null) {
            listener.onRenderedFirstFrame();
        }
        StatsHelper statsHelper = this.statsHelper;
        if (statsHelper != null) {
            statsHelper.onRenderedFirstFrame();
        }
    }

    @Override
    public void onBitrate(int bitrate) {
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.onBitrate(bitrate);
        }
    }

    @Override
    public void onSeekComplete() {
        AppLog.debug("QT_MediaPlayerManager", "onSeekComplete");
        PlayerListener listener = playerParams.listener;
        if (listener != null) {
            listener.onSeekComplete();
        }
    }

    public StatsSummary getStatsSummary() {
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            return playerStatsReporter.getSummary();
        }
        return null;
    }

    @Override
    public void onSurfaceFallback() {
        // Rebuilds the same core type with surface type 1 and restarts it as an internal restart.
        playerCore.reset();
        PlayerConfig.Impl params = playerParams;
        params.surfaceType = 1;
        setupPlayer(params);
        startPlayback(null);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        PlayerListener listener = playerParams.listener;
        if (listener != null) {
            listener.onVideoSizeChanged(width, height);
        }
        WindowFocusMonitor focusMonitor = this.focusMonitor;
        if (focusMonitor != null) {
            focusMonitor.update();
        }
    }

    public int getSurfaceState() {
        MediaPlayerCore playerCore = this.playerCore;
        if (playerCore != null) {
            return playerCore.getSurfaceState();
        }
        return 0;
    }

    @Override
    public void onBytesLoaded(long bytes) {
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.onBytesLoaded(bytes);
        }
    }

    @Override
    public void onPositionRequest() {
        getCurrentPosition();
    }

    public int getSurfaceType() {
        MediaPlayerCore playerCore = this.playerCore;
        if (playerCore != null) {
            return playerCore.getSurfaceType();
        }
        return -1;
    }

    @Override
    public void onResolution(int width, int height) {
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.onResolution(width, height);
        }
    }

    @Override
    public void onPlayPosition(long position) {
        // Kept as the last reported position before the listener is notified.
        this.lastPlayPosition = position;
        PlayerConfig.Impl params = playerParams;
        if (params != null) {
            PlayerListener listener = params.listener;
            if (listener != null) {
                listener.onPlayPosition(position);
            }
        }
    }

    public TrackDescriptor getTrackInfo() {
        MediaPlayerCore playerCore = this.playerCore;
        if (playerCore != null) {
            return playerCore.getTrackInfo();
        }
        return null;
    }

    @Override
    public void onResumeRequest() {
        startPlayback();
    }

    public String getUnsupportedFormatInfo() {
        return unsupportedFormatInfo;
    }

    @Override
    public void onCompletion() {
        AppLog.info("QT_MediaPlayerManager", "onCompletion");
        PlayerListener listener = playerParams.listener;
        if (listener != null) {
            listener.onCompletion();
        }
        // The controller is dropped after completion; a later state change with window focus can
        // create it again.
        releaseController();
    }

    public MediaFormatInfo getVideoFormat() {
        MediaPlayerCore playerCore = this.playerCore;
        if (playerCore != null) {
            return playerCore.getVideoFormat();
        }
        return null;
    }

    @Override
    public void onLoadCompleted(long first, long second, long third, long fourth, int type) {
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.onLoadCompleted(first, second, third, fourth, type);
        }
    }

    public int getVideoHeight() {
        MediaPlayerCore playerCore = this.playerCore;
        if (playerCore != null) {
            return playerCore.getVideoHeight();
        }
        return 0;
    }

    @Override
    public boolean isLowLatencyEnabled() {
        PlayerConfig.Impl params = playerParams;
        return params != null && params.lowLatency;
    }

    @Override
    public boolean isHardwareDecodeEnabled() {
        PlayerConfig.Impl params = playerParams;
        if (params != null) {
            return params.hardwareDecode;
        }
        // Defaults to true without params, while the other flag queries default to false.
        return true;
    }

    public int getVideoWidth() {
        MediaPlayerCore playerCore = this.playerCore;
        if (playerCore != null) {
            return playerCore.getVideoWidth();
        }
        return 0;
    }

    @Override
    public void onTrackMetadata(List<TrackMetadata> list) {
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.onTrackMetadata(list);
        }
    }

    @Override
    public void onPlayerMessage(PlayerMessage message) {
        NativeHelper.handleMessage(message);
    }

    public boolean canGrabFrames() {
        MediaPlayerCore playerCore = this.playerCore;
        // Frame grabbing needs core support, local (not online) URLs and API 23 or later.
        if (playerCore != null && playerCore.supportsFrameGrab()) {
            PlayerConfig.Impl params = playerParams;
            if (params != null && !UrlUtils.isOnline(params.urls) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBandwidth(long bytes, long elapsed) {
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.onBandwidth(bytes, elapsed);
        }
        StatsHelper statsHelper = this.statsHelper;
        if (statsHelper != null) {
            statsHelper.onBandwidth(bytes, elapsed);
        }
    }

    @Override
    public void onReconnect() {
        PlaybackStats playerStatsReporter = this.playerStatsReporter;
        if (playerStatsReporter != null) {
            playerStatsReporter.onReconnect();
        }
    }

    public boolean isPrepared() {
        MediaPlayerCore playerCore = this.playerCore;
        return playerCore != null && playerCore.isPrepared();
    }

    @Override
    public void onVideoFormatChanged(Format format) {
        playerStatsReporter.onVideoFormatChanged(format);
        // Switches to VR only when either format.z or format.y is non-null and the surface is not
        // already type 3. After the switch the surface is type 3, so the same format does not
        // switch again.
        if (playerParams.autoVr && getSurfaceType() != 3 && (format.z != null || format.y != null)) {
            switchVR();
        }
    }

    public void changePlayerMode(int mode) {
        // The listener hears the new mode before the core is told.
        PlayerListener listener = playerParams.listener;
        if (listener != null) {
            listener.onPlayerModeChanged(mode);
        }
        MediaPlayerCore playerCore = this.playerCore;
        if (playerCore != null) {
            playerCore.setPlayerMode(mode);
        }
    }

    public boolean isHardwareDecoder() {
        MediaPlayerCore playerCore = this.playerCore;
        // Returns false when the core or its brand is missing.
        if (playerCore != null && playerCore.getBrand() != null) {
            return this.playerCore.isHardwareDecoder();
        }
        return false;
    }
}
