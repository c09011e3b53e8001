package cast;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import com.dravovio.plus.android.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.RangesKt;

import listener.CastPlayDestroyListener;
import listener.PlayerCallback;
import listener.PlayerStatusListener;

import model.CastModel;
import model.CastTrack;
import model.PlaybackState;

import util.MediaConverter;

/**
 * This drives playback on a Cast receiver through the session's RemoteMediaClient. It keeps a
 * local PlaybackState copy that is updated from status and progress callbacks, and it forwards
 * session events to the listeners in sessionListeners.
 */
public final class CastPlayer2 implements CastPlayer {
  public static final Companion Companion = new Companion(null);

  public final Context context;
  public final Lazy castContextLazy = LazyKt.lazy(new CastContextLoader());

  public CastSession session;
  public MediaRouter.RouteInfo routeInfo;
  public CastModel castModel;
  public PlayerCallback playCallback;
  public MediaInfo mediaInfo;
  public boolean pendingLoad;

  public final Cast.Listener castListener = new Cast.Listener() {
    @Override
    public void onVolumeChanged() {
      super.onVolumeChanged();

      CastSession session = CastPlayer2.this.session;
      double volume = session == null ? 0.0 : session.getVolume();
    }
  };

  public final ArrayList<SessionManagerListener<CastSession>> sessionListeners = new ArrayList<>();
  public final SessionManagerListener<CastSession> sessionManagerListener = new SessionManagerListener<CastSession>() {
    @Override
    public void onSessionEnded(CastSession session, int error) {
      // Session has ended
      CastSession session2 = CastPlayer2.this.session;
      RemoteMediaClient remoteMediaClient = session2 == null ? null : session2.getRemoteMediaClient();
      if (remoteMediaClient != null) remoteMediaClient.removeProgressListener(progressListener);

      CastSession session3 = CastPlayer2.this.session;
      RemoteMediaClient remoteMediaClient2 = session3 == null ? null : session3.getRemoteMediaClient();
      if (remoteMediaClient2 != null) remoteMediaClient2.unregisterCallback(mediaCallback);
      // Listeners are taken off the stored session's client, but the cast listener is taken off
      // the session that ended. The stored session is then cleared only if it is that same
      // session, so a newer session set in the meantime stays in place.
      session.removeCastListener(castListener);

      if (Intrinsics.areEqual(session, CastPlayer2.this.session)) {
        CastPlayer2.this.session = null;
      }
      castModel = null;
      resetPlaybackState();

      // Outside listeners hear of the end only after the player has dropped its session and reset
      // playback.
      for (SessionManagerListener<CastSession> sessionManagerListener : sessionListeners) {
        sessionManagerListener.onSessionEnded(session, error);
      }
    }

    @Override
    public void onSessionEnding(CastSession session) {
      // Session is in the process of ending
      for (SessionManagerListener<CastSession> sessionManagerListener : sessionListeners) {
        sessionManagerListener.onSessionEnding(session);
      }
    }

    @Override
    public void onSessionResumeFailed(CastSession session, int error) {
      // Failed to resume session
      for (SessionManagerListener<CastSession> sessionManagerListener : sessionListeners) {
        sessionManagerListener.onSessionResumeFailed(session, error);
      }
    }

    @Override
    public void onSessionResumed(CastSession session, boolean wasSuspended) {
      // Session has been resumed
      for (SessionManagerListener<CastSession> sessionManagerListener : sessionListeners) {
        sessionManagerListener.onSessionResumed(session, wasSuspended);
      }
    }

    @Override
    public void onSessionResuming(CastSession session, String sessionId) {
      // Session is in the process of resuming
      for (SessionManagerListener<CastSession> sessionManagerListener : sessionListeners) {
        sessionManagerListener.onSessionResuming(session, sessionId);
      }
    }

    @Override
    public void onSessionStartFailed(CastSession session, int error) {
      // Failed to start session
      for (SessionManagerListener<CastSession> sessionManagerListener : sessionListeners) {
        sessionManagerListener.onSessionStartFailed(session, error);
      }
    }

    @Override
    public void onSessionStarted(CastSession session, String sessionId) {
      // Session has started
      CastPlayer2.this.session = session;
      // A load requested before any session existed runs now. loadMedia posts its request 200 ms
      // later, so the callback and cast listener registered below are in place before the request
      // goes out.
      if (pendingLoad) {
        loadMedia(session);
      }
      for (SessionManagerListener<CastSession> sessionManagerListener : sessionListeners) {
        sessionManagerListener.onSessionStarted(session, sessionId);
      }
      RemoteMediaClient remoteMediaClient = session.getRemoteMediaClient();
      if (remoteMediaClient != null)
        remoteMediaClient.registerCallback(mediaCallback);
      session.addCastListener(castListener);
    }

    @Override
    public void onSessionStarting(CastSession session) {
      // Session is in the process of starting
      for (SessionManagerListener<CastSession> sessionManagerListener : sessionListeners) {
        sessionManagerListener.onSessionStarting(session);
      }
    }

    @Override
    public void onSessionSuspended(CastSession session, int reason) {
      // Session has been suspended
      for (SessionManagerListener<CastSession> sessionManagerListener : sessionListeners) {
        sessionManagerListener.onSessionSuspended(session, reason);
      }
    }
  };

  public final ArrayList<CastStateListener> castStateListeners = new ArrayList<>();
  public final CastStateListener castStateListener = this::notifyCastStateChanged;
  public CastPlayDestroyListener destroyListener;
  public PlayerStatusListener playerStatusListener;
  public boolean isReady = true;
  public boolean mediaEnded;

  public final PlaybackState playbackState = new PlaybackState(0L, 0L, 0L, 0, null, 31, null);
  public final Handler handler = new Handler(Looper.getMainLooper());
  public final RemoteMediaClient.ProgressListener progressListener = (currentPosition, duration) -> updateProgress(currentPosition, duration);
  public final Lazy stopRunnableLazy = LazyKt.lazy(new StopTaskFactory());

  public final RemoteMediaClient.Callback mediaCallback = new RemoteMediaClient.Callback() {
    @Override
    public void onMediaError(MediaError mediaError) {
      super.onMediaError(mediaError);

      castModel = null;
      resetPlaybackState();

      // getStopTask() always returns the same lazily built instance, so removeCallbacks matches
      // the task posted earlier. Repeated errors leave only one stop pending, run about 200 ms
      // after the latest error.
      handler.removeCallbacks(getStopTask());
      handler.postDelayed(getStopTask(), 200);
    }

    @Override
    public void onStatusUpdated() {
      int oldState = playbackState.getState();
      CastSession session = CastPlayer2.this.session;
      RemoteMediaClient remoteMediaClient = session == null ? null : session.getRemoteMediaClient();
      int playerState = remoteMediaClient == null ? 0 : remoteMediaClient.getPlayerState();
      // A position equal to a nonzero duration counts as completion (4) whatever player state the
      // client reports.
      int state = isPlaybackComplete() ? 4 : mapCastState(playerState);

      if (state != 9)
        playbackState.setState(state);

      if (state == 7) {
        CastPlayer2.this.castModel = null;
        resetPlaybackState();

        isReady = true;
        CastPlayDestroyListener castPlayDestroyListener = destroyListener;
        if (castPlayDestroyListener != null) {
          castPlayDestroyListener.onDestroy();
        }
      }

      // Listeners hear only about changes. A status update that keeps the same state notifies
      // nobody.
      if (oldState == playbackState.getState()) return;

      CastModel castModel = CastPlayer2.this.castModel;
      if (castModel != null) {
        CastSession session1 = CastPlayer2.this.session;
        RemoteMediaClient remoteMediaClient1 = session1 == null ? null : session1.getRemoteMediaClient();
        MediaInfo mediaInfo = remoteMediaClient1 == null ? null : remoteMediaClient1.getMediaInfo();
        MediaMetadata metadata = mediaInfo == null ? null : mediaInfo.getMetadata();
        String mediaTitle = metadata == null ? null : metadata.getString("com.google.android.gms.cast.metadata.TITLE");
        castModel.setTitle(mediaTitle == null ? "" : mediaTitle);
      }

      // Completion is reported only when the previous state was 1, and the model is dropped at
      // that point. Reaching 4 from any other state stays silent.
      if (playbackState.getState() == 4) {
        if (oldState == 1) {
          CastPlayer2.this.castModel = null;
          PlayerStatusListener playerStatusListener = CastPlayer2.this.playerStatusListener;
          if (playerStatusListener != null) {
            playerStatusListener.onChangePlaybackState(playbackState.getState());
          }
        }
      } else {
        PlayerStatusListener playerStatusListener = CastPlayer2.this.playerStatusListener;
        if (playerStatusListener != null) {
          playerStatusListener.onChangePlaybackState(playbackState.getState());
        }
      }
    }
  };

  public CastPlayer2(Context ctx) {
    context = ctx;
  }

  public final CastContext getCastContext() {
    return ((CastContext)this.castContextLazy.getValue());
  }

  public final StopTask getStopTask() {
    return ((StopTask)this.stopRunnableLazy.getValue());
  }

  private void notifyCastStateChanged(int state) {
    for (CastStateListener listener : castStateListeners) {
      listener.onCastStateChanged(state);
    }
  }

  @Override
  public ArrayList<CastTrack> getMediaTracks() {
    // With no session, media or tracks, this returns an empty list, never null.
    ArrayList<CastTrack> tracks = new ArrayList<>();

    CastSession session = this.session;
    RemoteMediaClient remoteMediaClient = session == null ? null : session.getRemoteMediaClient();
    MediaInfo mediaInfo = remoteMediaClient == null ? null : remoteMediaClient.getMediaInfo();
    List<MediaTrack> mediaTracks = mediaInfo == null ? null : mediaInfo.getMediaTracks();

    if (mediaTracks != null)
      tracks.addAll(MediaConverter.toTracks(mediaTracks));

    return tracks;
  }

  @Override
  public void addOnCastPlayDestroyListener(CastPlayDestroyListener castPlayDestroyListener) {
    destroyListener = castPlayDestroyListener;
  }

  @Override
  public void addOnCastPlayerStatusListener(PlayerStatusListener onCastPlayerStatusListener) {
    playerStatusListener = onCastPlayerStatusListener;
  }

  @Override
  public int getState() {
    return playbackState.getState();
  }

  // Maps a RemoteMediaClient player state to a PlaybackState state code
  public final int mapCastState(int state) {
    switch (state) {
      case 1:
        return 4;
      case 2:
        return 1;
      case 3:
        return 2;
      case 4:
      case 5:
        return 3;
      default:
        return 0;
    }
  }

  @Override
  public boolean isReady() {
    return isReady;
  }

  public final void stopPlayback() {
    // State 9 is set only here. onStatusUpdated never overwrites a state with 9.
    playbackState.setState(9);

    PlayerStatusListener playerStatusListener = this.playerStatusListener;
    if (playerStatusListener != null) {
      playerStatusListener.onChangePlaybackState(playbackState.getState());
    }
  }

  @Override
  public void connect() {
    try {
      // Dropping any earlier registration first keeps repeated connect() calls from adding
      // listeners twice. Exceptions are printed and swallowed.
      disconnect();
      getCastContext().addCastStateListener(castStateListener);
      getCastContext().getSessionManager().addSessionManagerListener(sessionManagerListener, CastSession.class);
      // An existing session is adopted here without registering the media callback or cast
      // listener on it.
      if (session == null) {
        // restored session
        session = getCastContext().getSessionManager().getCurrentCastSession();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public MediaRouter.RouteInfo getRouteInfo() {
    return routeInfo;
  }

  /**
   * Codes 0 and 2103 count as success, and so does 2002 when the action is "stop". Failures always
   * go to onError with the code as a string under "EXCEPTION". The message is empty except for a
   * 2100 on "playMedia", which uses the localized cast play error.
   */
  public final void handleResult(Result result, PlayerCallback callback, String action) {
    Status status = result.getStatus();
    int statusCode = status.getStatusCode();
    boolean isSuccess = statusCode == 0 || statusCode == 2103 ||
        Intrinsics.areEqual(action, "stop") && statusCode == 2002;
    String message = "";

    if (isSuccess) {
      if (callback != null)
        callback.onSuccess("SUCCESS", null);
    } else {
      if (Intrinsics.areEqual(action, "playMedia") && statusCode == 2100) {
        message = context.getResources().getString(R.string.google_cast_play_error);
      }

      Bundle bundle = new Bundle();
      bundle.putString("EXCEPTION", String.valueOf(statusCode));
      if (callback != null)
        callback.onError(message, statusCode, bundle);
    }
  }

  @Override
  public void disconnect() {
    try {
      getCastContext().removeCastStateListener(castStateListener);
      getCastContext().getSessionManager().removeSessionManagerListener(sessionManagerListener, CastSession.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void fastForward(PlayerCallback callback) {
    // Seeks 10 s ahead of the last reported position, for example 25000 becomes 35000, and the
    // play or pause state stays unchanged.
    long position = playbackState.getPosition() + 10000;
    final MediaSeekOptions mediaSeekOptions = new MediaSeekOptions.Builder()
        .setPosition(position)
        .setResumeState(0)
        .build();

    CastSession session = this.session;
    RemoteMediaClient remoteMediaClient = session == null ? null : session.getRemoteMediaClient();
    PendingResult pendingResult = remoteMediaClient == null ? null : remoteMediaClient.seek(mediaSeekOptions);
    if (pendingResult != null) {
      pendingResult.setResultCallback((result) -> handleResult(result, callback, "fastForward"));
    }
  }

  public final void updateProgress(long currentPosition, long duration) {
    // Progress is stored only in states 1 and 2. At completion, position equal to duration, the
    // values are stored but the listener is not told.
    if (playbackState.getState() == 1 || playbackState.getState() == 2) {
      playbackState.setPosition(currentPosition);
      playbackState.setDuration(duration);
      playbackState.setLastUpdate(System.currentTimeMillis());

      if (!isPlaybackComplete()) {
        PlayerStatusListener playerStatusListener = this.playerStatusListener;
        if (playerStatusListener != null) {
          playerStatusListener.onSuccess(playbackState);
        }
      }
    }
  }

  @Override
  public CastModel getCastModel() {
    // A new default model is returned when none is loaded, so this never returns null.
    CastModel castModelOf = castModel;

    if (castModelOf != null) {
      return castModelOf;
    } else {
      return new CastModel(null, null, null, null, null, 0L, 0L, null, null, null, 1023, null);
    }
  }

  /**
   * Both values must be positive. After a reset, 0 and 0 is not complete, while 90000 of 90000 is.
   */
  public final boolean isPlaybackComplete() {
    return playbackState.getPosition() > 0L
        && playbackState.getDuration() > 0L
        && playbackState.getPosition() == playbackState.getDuration();
  }

  @Override
  public long getCurrentDuration() {
    return playbackState.getDuration();
  }

  @Override
  public long getCurrentPosition() {
    return playbackState.getPosition();
  }

  @Override
  public void decreaseVolume(PlayerCallback callback) throws IOException {
    CastSession session = this.session;
    double currentVolume = session == null ? 0.0 : session.getVolume();
    // Steps the session volume down by 0.1, for example 0.5 becomes 0.4. Success is reported even
    // when there is no session.
    double newVolume = RangesKt.coerceAtLeast(0.0, currentVolume - 0.1);

    CastSession session2 = this.session;
    if (session2 != null)
      session2.setVolume(newVolume);

    if (callback != null)
      callback.onSuccess("SUCCESS", null);
  }

  @Override
  public void pause(PlayerCallback callback) {
    CastSession session = this.session;
    RemoteMediaClient remoteMediaClient = session == null ? null : session.getRemoteMediaClient();
    PendingResult pendingResult = remoteMediaClient == null ? null : remoteMediaClient.pause();

    if (pendingResult != null) {
      pendingResult.setResultCallback((result) -> handleResult(result, callback, "pause"));
    }
  }

  /**
   * Only the model's first track is activated. An empty track list or a missing client leaves
   * tracks as they are.
   */
  public final void activateFirstTrack() {
    CastModel castModel = this.castModel;
    if (castModel != null) {
      ArrayList tracks = castModel.getTracks();
      if (!tracks.isEmpty()) {
        Object firstTrack = tracks.get(0);

        long[] trackIds = new long[]{((CastTrack)firstTrack).getId()};
        CastSession session = this.session;
        RemoteMediaClient remoteMediaClient = session == null ? null : session.getRemoteMediaClient();
        if (remoteMediaClient != null) {
          remoteMediaClient.setActiveMediaTracks(trackIds);
        }
      }
    }
  }

  @Override
  public boolean isPlaying() {
    int state = playbackState.getState();
    // State 3 is what player states 4 and 5 map to.
    return state == 3 || state == 1;
  }

  /**
   * The model and callback are kept for later. Without a session the load is deferred until
   * onSessionStarted.
   */
  @Override
  public void load(MediaRouter.RouteInfo routeInfo, CastModel castModel, PlayerCallback callback) {
    this.routeInfo = routeInfo;
    this.castModel = castModel;
    this.playCallback = callback;
    mediaInfo = MediaConverter.toMediaInfo(castModel);

    CastSession castSession = session;
    if (castSession != null) {
      loadMedia(castSession);
    } else {
      pendingLoad = true;
    }
  }

  /**
   * This does nothing while mediaInfo is null, and pendingLoad then keeps its value. Playback
   * starts automatically at the model's saved position, or 0 without a model, after a 200 ms
   * delay.
   */
  public final void loadMedia(CastSession castSession) {
    MediaInfo mediaInfo = this.mediaInfo;

    if (mediaInfo != null) {
      pendingLoad = false;
      resetPlaybackState();

      long startPosition = 0;
      MediaLoadRequestData.Builder builder = new MediaLoadRequestData.Builder().setMediaInfo(mediaInfo)
          .setAutoplay(Boolean.TRUE);

      CastModel castModel = this.castModel;
      if (castModel != null) {
        startPosition = castModel.getPosition();
      }

      MediaLoadRequestData mediaLoadRequestData = builder.setCurrentTime(startPosition).build();

      handler.postDelayed(() -> sendLoadRequest(castSession, mediaLoadRequestData, CastPlayer2.this), 200);
    }
  }

  private static void sendLoadRequest(CastSession castSession, MediaLoadRequestData mediaLoadRequestData, CastPlayer2 player) {
    RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
    PendingResult pendingResult = remoteMediaClient == null ? null : remoteMediaClient.load(mediaLoadRequestData);
    if (pendingResult != null) {
      pendingResult.setResultCallback((result) -> player.onLoadResult(castSession, result));
    }
  }

  private void onLoadResult(CastSession castSession, Result result) {
    // This is cleared whatever the load result was. It is set true again only by a reset through
    // cast state or state 7.
    isReady = false;
    RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
    if (remoteMediaClient != null) {
      // The listener is removed before it is added, so reloads never register it twice. It then
      // reports about every 1000 ms.
      remoteMediaClient.removeProgressListener(progressListener);
    }
    RemoteMediaClient remoteMediaClient2 = castSession.getRemoteMediaClient();
    if (remoteMediaClient2 != null) {
      remoteMediaClient2.addProgressListener(progressListener, 1000L);
    }
    handleResult(result, playCallback, "playMedia");
    activateFirstTrack();
  }

  public final void resetPlaybackState() {
    playbackState.setDuration(0L);
    playbackState.setPosition(0L);
    playbackState.setState(0);
    playbackState.setLastUpdate(0L);
  }

  @Override
  public void pause() {
    CastSession session = this.session;
    RemoteMediaClient remoteMediaClient = session == null ? null : session.getRemoteMediaClient();

    if (remoteMediaClient != null) {
      // This toggles between playing and paused rather than always pausing.
      remoteMediaClient.togglePlayback();
    }
  }

  @Override
  public boolean isPlayingOrBuffering() {
    int state = playbackState.getState();
    // This adds state 2, mapped from player state 3, to what isPlaying() accepts.
    return isPlaying() || state == 2;
  }

  @Override
  public void release() {
  }

  @Override
  public void play(PlayerCallback callback) {
    CastSession session = this.session;
    RemoteMediaClient remoteMediaClient = session == null ? null : session.getRemoteMediaClient();
    PendingResult pendingResult = remoteMediaClient == null ? null : remoteMediaClient.play();

    if (pendingResult != null) {
      pendingResult.setResultCallback((result) -> handleResult(result, callback, "resume"));
    }
  }

  @Override
  public void rewind(PlayerCallback callback) {
    // Seeks 10 s back from the last reported position, for example 25000 becomes 15000; under
    // 10 s it seeks to the start.
    long newPosition = Math.max(0L, playbackState.getPosition() - 10000);
    final MediaSeekOptions mediaSeekOptions = new MediaSeekOptions.Builder()
        .setPosition(newPosition)
        .setResumeState(0)
        .build();

    CastSession session = this.session;
    RemoteMediaClient remoteMediaClient = session == null ? null : session.getRemoteMediaClient();
    PendingResult pendingResult = remoteMediaClient == null ? null : remoteMediaClient.seek(mediaSeekOptions);

    if (pendingResult != null) {
      pendingResult.setResultCallback((result) -> handleResult(result, callback, "rewind"));
    }
  }

  @Override
  public void seekTo(long positionMs, PlayerCallback callback) {
    final MediaSeekOptions mediaSeekOptions = new MediaSeekOptions.Builder()
        .setPosition(positionMs)
        .setResumeState(0)
        .build();

    CastSession session = this.session;
    RemoteMediaClient remoteMediaClient = session == null ? null : session.getRemoteMediaClient();
    PendingResult pendingResult = remoteMediaClient == null ? null : remoteMediaClient.seek(mediaSeekOptions);

    if (pendingResult != null) {
      pendingResult.setResultCallback((result) -> handleResult(result, callback, "seek"));
    }
  }

  @Override
  public void selectTrack(CastTrack track, PlayerCallback callback) {
    CastSession session = this.session;
    if (session != null) {
      RemoteMediaClient remoteMediaClient = session.getRemoteMediaClient();
      MediaInfo mediaInfo = remoteMediaClient == null ? null : remoteMediaClient.getMediaInfo();
      List<MediaTrack> castMediaTracks = mediaInfo == null ? null : mediaInfo.getMediaTracks();
      if (castMediaTracks == null) return;

      ArrayList<Long> trackIds = new ArrayList<>();
      Iterator<MediaTrack> it = castMediaTracks.iterator();

      // Only the first remote track with the same content id is used.
      while (it.hasNext()) {
        MediaTrack t = it.next();
        if (Intrinsics.areEqual(t.getContentId(), track.getContentId())) {
          trackIds.add(Long.valueOf(t.getId()));
          break;
        }
      }

      CastModel castModel = this.castModel;
      if (!trackIds.isEmpty()) {
        long[] tracksIds = CollectionsKt.toLongArray(trackIds);

        RemoteMediaClient remoteMediaClient2 = session.getRemoteMediaClient();
        if (remoteMediaClient2 == null) return;
        remoteMediaClient2.setActiveMediaTracks(tracksIds);
      } else if (castModel != null) {
        castModel.setPosition(playbackState.getPosition());
        this.mediaInfo = MediaConverter.toMediaInfo(castModel);
        loadMedia(session);
      }
    }
  }

  @Override
  public void setActiveTracks(ArrayList<CastTrack> tracks, PlayerCallback callback) {
    CastSession session = this.session;
    if (session != null) {
      RemoteMediaClient remoteMediaClient = session.getRemoteMediaClient();
      MediaInfo mediaInfo = remoteMediaClient == null ? null : remoteMediaClient.getMediaInfo();
      List<MediaTrack> castMediaTracks = mediaInfo == null ? null : mediaInfo.getMediaTracks();
      if (castMediaTracks == null) return;

      ArrayList<Long> trackIds = new ArrayList<>();
      // Every remote track whose content id matches any requested track is activated. An empty
      // request sends an empty id array.
      for (Iterator<MediaTrack> it = castMediaTracks.iterator(); it.hasNext();) {
        MediaTrack t = it.next();

        for (Iterator<CastTrack> it2 = tracks.iterator(); it2.hasNext();) {
          CastTrack t2 = it2.next();
          if (Intrinsics.areEqual(t.getContentId(), t2.getContentId())) {
            trackIds.add(Long.valueOf(t.getId()));
          }
        }
      }

      RemoteMediaClient remoteMediaClient2 = session.getRemoteMediaClient();
      long[] tracksIds = CollectionsKt.toLongArray(trackIds);
      if (remoteMediaClient2 != null)
        remoteMediaClient2.setActiveMediaTracks(tracksIds);
    }
  }

  @Override
  public void increaseVolume(PlayerCallback callback) throws IOException {
    CastSession session = this.session;
    double currentVolume = session == null ? 0.0 : session.getVolume();
    // Steps the session volume up by 0.1, for example 0.5 becomes 0.6. Success is reported even
    // when there is no session.
    double newVolume = RangesKt.coerceAtLeast(0.0, currentVolume + 0.1);

    CastSession session2 = this.session;
    if (session2 != null)
      session2.setVolume(newVolume);

    if (callback != null)
      callback.onSuccess("SUCCESS", null);
  }

  private final class CastContextLoader extends Lambda<CastContext> implements Function0<CastContext> {
    public CastContextLoader() {
      super(0);
    }

    @Override
    public final CastContext invoke() {
      CastContext castContext = CastContext.getSharedInstance(CastPlayer2.this.context);

      // This listener is added once, when the context is first needed. disconnect() never removes
      // it, unlike castStateListener.
      castContext.addCastStateListener((state) -> handleCastState(CastPlayer2.this, state));
      return castContext;
    }
  }

  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker constructorMarker) {
      this();
    }
  }

  /**
   * A cast state of 4 only sets mediaEnded. A later state of 2 resets playback to 4 and marks the
   * player ready, but only if media was loaded. The destroy listener fires only when a 4 was seen
   * first, and the flag is cleared so it fires once per such pair.
   */
  private static void handleCastState(CastPlayer2 player, int state) {
    switch(state) {
    case 2:
      MediaInfo mediaInfo = player.mediaInfo;
      if (mediaInfo != null) {
        player.castModel = null;
        player.resetPlaybackState();
        player.playbackState.setState(4);
        player.isReady = true;
        if (player.mediaEnded) {
          CastPlayDestroyListener castPlayDestroyListener = player.destroyListener;
          if (castPlayDestroyListener != null) {
            castPlayDestroyListener.onDestroy();
          }

          player.mediaEnded = false;
        }
      }
      break;
    case 3:
    default:
      break;
    case 4:
      player.mediaEnded = true;
    }

  }

  public final class StopTask implements Runnable {
    @Override
    public void run() {
      CastPlayer2.this.stopPlayback();
    }
  }

  private final class StopTaskFactory extends Lambda<StopTask> implements Function0<StopTask> {
    public StopTaskFactory() {
      super(0);
    }

    @Override
    public final CastPlayer2.StopTask invoke() {
      return new StopTask();
    }
  }
}
