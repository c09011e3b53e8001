/*
 * Drives a UPnP media renderer through a Cling control point: it subscribes to the device's
 * AVTransport service, sends play, pause, stop, seek, set-URI and volume actions, and queries
 * media, position, transport and volume state. Every action passes through execute, which raises
 * the busy flag and notifies the BusyListener, and each result callback ends in finishAction,
 * which lowers it. Query results are copied into the shared PlaybackSnapshot and forwarded to the
 * PlaybackListener, and checkFinished reads that snapshot to detect the end of a track. A lazily
 * built PollingThread calls the queries once a second, so subscribe must have stored a device
 * before polling yields anything.
 */
package app.dlna;

import android.annotation.SuppressLint;
import android.util.Log;

import device.DlnaDevice;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import listener.BusyListener;
import listener.PlaybackListener;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.controlpoint.SubscriptionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.gena.CancelReason;
import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.gena.RemoteGENASubscription;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.support.avtransport.callback.GetMediaInfo;
import org.fourthline.cling.support.avtransport.callback.GetPositionInfo;
import org.fourthline.cling.support.avtransport.callback.GetTransportInfo;
import org.fourthline.cling.support.avtransport.callback.Pause;
import org.fourthline.cling.support.avtransport.callback.Play;
import org.fourthline.cling.support.avtransport.callback.Stop;
import org.fourthline.cling.support.model.MediaInfo;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportState;
import org.fourthline.cling.support.renderingcontrol.callback.GetVolume;

@SuppressLint("SimpleDateFormat")
public final class AvTransportController {
    /**
     * Id of the GENA subscription, stored when the subscription is established; unsubscribe uses
     * it to find the subscription in the registry and then sets it back to null.
     */
    public String subscriptionId;
    /**
     * True from the moment the subscription is established until it ends, fails or unsubscribe
     * runs; unsubscribe does nothing while it is false.
     */
    public boolean subscribed;

    /**
     * Both handles come from the UpnpService in the constructor and stay null when none was given;
     * then actions are never sent and unsubscribe skips the registry.
     */
    public ControlPoint controlPoint;
    public Registry registry;
    /**
     * Target renderer, set by subscribe and cleared by unsubscribe; each action and query looks
     * its service up through this field and returns without doing anything while it is null.
     */
    public DlnaDevice device;

    /**
     * Latest known renderer state, filled in by the result callbacks and read by checkFinished and
     * by the poller to decide whether to ask for the position.
     */
    public PlaybackSnapshot playbackState;
    /**
     * Latch that keeps checkFinished from reporting the same track end twice; cleared whenever the
     * position is not within a second of the end.
     */
    public boolean stopNotified;
    /**
     * Told when an action starts and when it finishes, together with whether it succeeded.
     */
    public BusyListener listener;
    public PlaybackListener stateListener;
    /**
     * A single flag rather than a count: execute sets it, and the first finishAction clears it
     * even if other actions are still outstanding.
     */
    public boolean busy;

    /**
     * Filled on the first getPoller call by PollerSupplier, so every later startPoller and
     * stopPoller works on the same PollingThread.
     */
    public final Lazy poller$delegate;
    /**
     * Shared by all instances; seek uses it to turn milliseconds into the time string the Seek
     * action sends.
     */
    public static final TimeFormatter formatter = new TimeFormatter();

    public AvTransportController(UpnpService upnpService) {
        super();
        this.poller$delegate = LazyKt.lazy(new PollerSupplier());
        // A null service leaves both handles null here instead of failing.
        this.controlPoint = upnpService == null ? null : upnpService.getControlPoint();
        this.registry = upnpService != null ? upnpService.getRegistry() : null;
        this.playbackState = new PlaybackSnapshot();
    }

    public final PollingThread getPoller() {
        return (PollingThread) this.poller$delegate.getValue();
    }

    public final PlaybackSnapshot getPlaybackState() {
        return this.playbackState;
    }

    public final void setStateListener(PlaybackListener nnPlaybackListener) {
        this.stateListener = nnPlaybackListener;
    }

    public final void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    /**
     * Stores the device even when there is no control point, so later actions can still look up
     * its services. The subscription callback only tracks the subscription's id and status: events
     * delivered to eventReceived are ignored, and renderer state reaches the snapshot through the
     * query methods instead.
     */
    public void subscribe(DlnaDevice dlnaDevice) {
        Intrinsics.checkNotNullParameter(dlnaDevice, "device");
        this.device = dlnaDevice;
        ControlPoint controlPoint2 = this.controlPoint;
        if (controlPoint2 != null) {
            Service service = DeviceServices.getAvTransportService(dlnaDevice);
            controlPoint2.execute(new SubscriptionCallback(service) {
                @Override
                public void established(GENASubscription<? extends Service<?, ?>> genaSubscription) {
                    String str;
                    if (genaSubscription == null) {
                        str = null;
                    } else {
                    String s = genaSubscription.getSubscriptionId();
                    str = s;
                    }
                    // The id is stored before the flag is raised, so once unsubscribe sees the
                    // flag it has an id to look up.
                    assignSubscriptionId(AvTransportController.this, str);
                    AvTransportController avTransportController = AvTransportController.this;
                    avTransportController.setSubscribed(true);
                }

                @Override
                public void eventReceived(GENASubscription<? extends Service<?, ?>> genaSubscription) {
                }

                @Override
                public void ended(GENASubscription<? extends Service<?, ?>> genaSubscription, CancelReason cancelReason, UpnpResponse upnpResponse) {
                    // Any end of the subscription, whatever the reason, only clears the flag; the
                    // stored id and device are kept.
                    AvTransportController.this.setSubscribed(false);
                }

                @Override
                public void eventsMissed(GENASubscription<? extends Service<?, ?>> genaSubscription, int missedEvents) {
                }

                @Override
                public void failed(GENASubscription<? extends Service<?, ?>> genaSubscription, UpnpResponse upnpResponse, Exception exc, String str) {
                    AvTransportController.this.setSubscribed(false);
                }
            });
        }
    }

    /**
     * Removes the subscription from the registry by its stored id and forgets the device. While no
     * subscription is active, including one requested but not yet established, nothing is cleared,
     * not even the device.
     */
    public void unsubscribe() {
        if (this.subscribed) {
            // Cleared first, so a repeated call returns at once.
            this.subscribed = false;
            Registry registry2 = this.registry;
            if (registry2 != null) {
                RemoteGENASubscription remoteGENASubscription = registry2.getRemoteSubscription(this.subscriptionId);
                if (remoteGENASubscription != null) {
                    Registry registry3 = this.registry;
                    if (registry3 != null) {
                        registry3.removeRemoteSubscription(remoteGENASubscription);
                    }
                }
            }
            this.subscriptionId = null;
            this.device = null;
        }
    }

    /**
     * Each call makes the poller start a new Thread; stopPoller interrupts the current one.
     */
    public final void startPoller() {
        getPoller().start();
    }

    public final void stopPoller() {
        getPoller().stop();
    }

    /**
     * Static bridges like this one let the anonymous callbacks and the separate action classes
     * reach the controller's methods and fields.
     */
    public static final void triggerCheckFinished(AvTransportController avTransportController) {
        avTransportController.checkFinished();
    }

    // Reports the end of the track once the position is within a second of the duration
    // and the renderer says it has stopped; reported only once until the position moves away.
    public final void checkFinished() {
        long remaining;
        // Both position and transport info must have been stored by earlier queries; until then
        // nothing is reported and the latch is left as it is.
        if ((playbackState == null ? null : playbackState.positionInfo()) != null && (playbackState == null ? null : playbackState.transportInfo()) != null) {
            Intrinsics.checkNotNull(playbackState);
            PositionInfo positionInfo2 = playbackState.positionInfo();
            Intrinsics.checkNotNull(positionInfo2);
            long duration = positionInfo2.getTrackDurationSeconds();
            Intrinsics.checkNotNull(playbackState);
            PositionInfo positionInfo3 = playbackState.positionInfo();
            Intrinsics.checkNotNull(positionInfo3);
            long elapsed = positionInfo3.getTrackElapsedSeconds();
            // Example: duration 300 and elapsed 299 leave 1, which goes on to the stopped check;
            // elapsed 298 leaves 2 and resets the latch, as does a zero duration or an elapsed
            // time past the duration.
            if (duration <= 0 || duration < elapsed || (remaining = duration - elapsed) > 1) {
                this.stopNotified = false;
                return;
            }
            if (!this.stopNotified) {
                PlaybackSnapshot localState = this.playbackState;
                TransportState state = null;
                if (localState != null) {
                    TransportInfo transportInfo = localState.transportInfo();
                    if (transportInfo != null) {
                        TransportState state2 = transportInfo.getCurrentTransportState();
                        state = state2;
                    }
                }
                // Only STOPPED in the stored TransportInfo counts; if it still says PLAYING at the
                // last second, a later call must report the end.
                if (state == TransportState.STOPPED) {
                    this.stopNotified = true;
                    PlaybackListener playbackListener = this.stateListener;
                    if (playbackListener != null) {
                        playbackListener.onTrackEnd();
                    }
                }
            }
        }
    }

    /**
     * Used by SeekAction, SetUriAction and SetVolumeAction to end an action with its outcome.
     */
    public static final void completeAction(AvTransportController avTransportController, boolean success) {
        avTransportController.finishAction(success);
    }

    /**
     * Clears busy before calling the listener, so the listener already sees the controller idle.
     */
    public final void finishAction(boolean success) {
        this.busy = false;
        BusyListener busyListener = this.listener;
        if (busyListener != null) {
            busyListener.onFinished(success);
        }
    }

    public static final PlaybackListener getStateListener(AvTransportController avTransportController) {
        return avTransportController.stateListener;
    }

    public static final void dispatchTransportState(AvTransportController avTransportController, TransportState transportState) {
        avTransportController.updateTransportState(transportState);
    }

    public static final void assignSubscriptionId(AvTransportController avTransportController, String subscriptionId) {
        avTransportController.subscriptionId = subscriptionId;
    }

    /**
     * Common path for every action: logs the callback's class name, marks the controller busy and
     * fires onStarted before handing the callback to the control point. busy is set before
     * dispatch so that it is already true when a result callback lowers it. Without a control
     * point the action goes nowhere after onStarted, and no result callback runs.
     */
    public final void execute(ActionCallback actionCallback) {
        StringBuilder sb = new StringBuilder("execute: actionCallback ---> ");
        String callbackName = actionCallback == null ? null : actionCallback.getClass().getSimpleName();
        Log.d("tvcast-dlna", sb.append(callbackName).toString());
        this.busy = true;
        BusyListener listener = this.listener;
        if (listener != null) {
            listener.onStarted();
        }
        ControlPoint controlPoint2 = this.controlPoint;
        if (controlPoint2 != null) {
            controlPoint2.execute(actionCallback);
        }
    }

    /**
     * Fetches the renderer's MediaInfo. Without a device or AVTransport service it returns before
     * execute, so neither the callback nor the BusyListener hears anything. On success the state
     * listener and the snapshot get the value before the caller's callback; on failure only the
     * action is ended and the callback is not called.
     */
    public void getMediaInfo(Function1<? super MediaInfo, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");

        DlnaDevice currentDlnaDevice = this.device;
        Service currentDlnaDeviceService = (currentDlnaDevice == null ? null : DeviceServices.getAvTransportService(currentDlnaDevice));
        if (currentDlnaDeviceService == null) {
            return;
        }
        DlnaDevice currentDevice2 = this.device;
        // The service is looked up a second time through the same device field for the action
        // itself; every action method repeats this pattern.
        Service currentDeviceService2 = (currentDevice2 != null ? DeviceServices.getAvTransportService(currentDevice2) : null);

        execute(new GetMediaInfo(currentDeviceService2) {
            @Override
            public void received(ActionInvocation<? extends Service<?, ?>> actionInvocation, MediaInfo mediaInfo) {
                PlaybackListener getCallback = getStateListener(AvTransportController.this);
                if (getCallback != null) {
                    getCallback.onMediaInfo(mediaInfo);
                }
                PlaybackSnapshot playbackState = AvTransportController.this.getPlaybackState();
                if (playbackState != null) {
                    playbackState.setMediaInfo(mediaInfo);
                }
                // Guards the callback's non-null parameter; the listener and the snapshot have
                // already been given the value at this point.
                Intrinsics.checkNotNull(mediaInfo);
                callback.invoke(mediaInfo);
                completeAction(AvTransportController.this, true);
            }

            @Override
            public void failure(ActionInvocation<? extends Service<?, ?>> actionInvocation, UpnpResponse upnpResponse, String str) {
                completeAction(AvTransportController.this, false);
            }
        });
    }

    /**
     * Fetches elapsed time and duration; on failure the caller's callback is not called and only
     * the action is ended.
     */
    public void getPositionInfo(Function1<? super PositionInfo, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");

        DlnaDevice currentDeviceService = this.device;
        Service localService = (currentDeviceService == null ? null : DeviceServices.getAvTransportService(currentDeviceService));
        if (localService == null) {
            return;
        }
        DlnaDevice currentDevice2 = this.device;
        Service currentDeviceService2 = (currentDevice2 != null ? DeviceServices.getAvTransportService(currentDevice2) : null);

        execute(new GetPositionInfo(currentDeviceService2) {
            @Override
            public void received(ActionInvocation<? extends Service<?, ?>> actionInvocation, PositionInfo positionInfo) {
                // A null result is dropped without touching the snapshot, the state listener or
                // the caller; the action still finishes.
                if (positionInfo == null) {
                    completeAction(AvTransportController.this, true);
                    return;
                }
                long pPlayDuration = positionInfo.getTrackDurationSeconds();
                long pCurrentPosition = positionInfo.getTrackElapsedSeconds();

                // The snapshot is updated before triggerCheckFinished, which reads the position
                // from it; in the other order the end check would judge the previous poll's
                // numbers.
                PlaybackSnapshot playbackState = AvTransportController.this.getPlaybackState();
                if (playbackState != null) {
                    playbackState.setPositionInfo(positionInfo);
                }

                // Clamps the elapsed time to the duration for the listener only: elapsed 130 with
                // duration 120 is reported as (120, 120), while the callback still gets the raw
                // PositionInfo.
                long delta = (pCurrentPosition > pPlayDuration) ? pPlayDuration : pCurrentPosition;
                PlaybackListener getCallback = getStateListener(AvTransportController.this);
                if (getCallback != null) {
                    getCallback.onPositionChanged(delta, pPlayDuration);
                }
                callback.invoke(positionInfo);
                triggerCheckFinished(AvTransportController.this);
                completeAction(AvTransportController.this, true);
            }

            @Override
            public void failure(ActionInvocation<? extends Service<?, ?>> actionInvocation, UpnpResponse upnpResponse, String str) {
                completeAction(AvTransportController.this, false);
            }
        });
    }

    /**
     * Fetches the transport state and fires onTransportState plus the matching
     * updateTransportState callback only when it differs from the state in the stored
     * TransportInfo. That comparison ignores the transport state written by play, pause and stop,
     * so after a successful play the next poll returning PLAYING still differs from an older
     * stored info and notifies the listener again.
     */
    public void getTransportInfo(Function1<? super TransportInfo, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        DlnaDevice localDlnaDevice = this.device;
        Service suLocalService = localDlnaDevice == null ? null : DeviceServices.getAvTransportService(localDlnaDevice);

        if (suLocalService == null) return;

        DlnaDevice localSuDlnaDevice = this.device;
        Service localSuService = localSuDlnaDevice != null ? DeviceServices.getAvTransportService(localSuDlnaDevice) : null;

        execute(
            new GetTransportInfo(localSuService) {
                @Override
                public void received(ActionInvocation<? extends Service<?, ?>> actionInvocation, TransportInfo newInfo) {
                    TransportState newState = (newInfo == null ? null : newInfo.getCurrentTransportState());
                    TransportState curState = null;
                    PlaybackSnapshot localSnapshot = AvTransportController.this.getPlaybackState();
                    if (localSnapshot != null) {
                        TransportInfo transportInfo = localSnapshot.transportInfo();
                        if (transportInfo != null) {
                            TransportState state = transportInfo.getCurrentTransportState();
                            curState = state;
                        }
                    }

                    if (newState != curState) {
                        PlaybackListener callbackTransport = getStateListener(AvTransportController.this);
                        if (callbackTransport != null) {
                            callbackTransport.onTransportState(newState);
                        }
                        updateTransportState(newState);
                    }
                    // The end check runs before the new TransportInfo is stored, so it sees the
                    // previous poll's state: a renderer that turns STOPPED in the last second is
                    // reported on a following poll, if the position is still within a second of
                    // the end.
                    triggerCheckFinished(AvTransportController.this);
                    PlaybackSnapshot localSnapshot2 = AvTransportController.this.getPlaybackState();
                    if (localSnapshot2 != null) {
                        // Both the state and the whole info are stored on every result, whether or
                        // not the state changed.
                        localSnapshot2.setTransportState(newState);
                    }
                    PlaybackSnapshot localSnapshot3 = AvTransportController.this.getPlaybackState();
                    if (localSnapshot3 != null) {
                        localSnapshot3.setTransportInfo(newInfo);
                    }

                    Intrinsics.checkNotNull(newInfo);
                    callback.invoke(newInfo);
                    completeAction(AvTransportController.this, true);
                }

                @Override
                public void failure(ActionInvocation<? extends Service<?, ?>> actionInvocation, UpnpResponse upnpResponse, String str) {
                    completeAction(AvTransportController.this, false);
                }
            }
        );
    }

    /**
     * Queries RenderingControl instead of AVTransport; the integer volume is widened to long for
     * the snapshot and the callback, and the state listener is not told.
     */
    public void getVolume(Function1<? super Long, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");

        DlnaDevice localDlnaDevice = this.device;
        Service suLocalService2 = localDlnaDevice == null ? null : DeviceServices.getRenderingControlService(localDlnaDevice);

        if (suLocalService2 != null) {
            DlnaDevice localSuDlnaDevice = this.device;
            Service localSuService = localSuDlnaDevice != null ? DeviceServices.getRenderingControlService(localSuDlnaDevice) : null;

            execute(
                    new GetVolume(localSuService) {
                        @Override
                        public void received(ActionInvocation<? extends Service<?, ?>> actionInvocation, int currentVolume) {
                            PlaybackSnapshot localSnapshot = AvTransportController.this.getPlaybackState();
                            if (localSnapshot != null) {
                                localSnapshot.setVolume((long) currentVolume);
                            }
                            callback.invoke((long) currentVolume);
                            completeAction(AvTransportController.this, true);
                        }

                        @Override
                        public void failure(ActionInvocation<? extends Service<?, ?>> actionInvocation, UpnpResponse upnpResponse, String str) {
                            completeAction(AvTransportController.this, false);
                        }
                    }
            );
        }
    }

    /**
     * Logs the state's value, an empty string for null, and maps the state to one PlaybackListener
     * method; a null state, or any state outside the six listed cases, is only logged.
     */
    public final void updateTransportState(TransportState transportState) {
        String label = "";
        if (transportState != null) {
            String value = transportState.getValue();
            if (value != null) {
                label = value;
            }
        }
        Log.i("tvcast-dlna", label);
        if (transportState != null) {
            switch (transportState) {
                case NO_MEDIA_PRESENT: {
                        PlaybackListener playbackListener = this.stateListener;
                        if (playbackListener != null) {
                            playbackListener.onNoMediaPresent();
                        }
                    break;
                }
            case RECORDING: {
                    PlaybackListener playbackListener = this.stateListener;
                    if (playbackListener != null) {
                        playbackListener.onRecording();
                    }
                    break;
            }
            case PLAYING: {
                    PlaybackListener playbackListener = this.stateListener;
                    if (playbackListener != null) {
                        playbackListener.onPlaying();
                    }
                    break;
            }
            case PAUSED_PLAYBACK: {
                    PlaybackListener playbackListener = this.stateListener;
                    if (playbackListener != null) {
                        playbackListener.onPaused();
                    }
                    break;
            }
            case STOPPED: {
                    PlaybackListener playbackListener = this.stateListener;
                    if (playbackListener != null) {
                        playbackListener.onStop();
                    }
                    break;
            }
            case TRANSITIONING: {
                    PlaybackListener playbackListener = this.stateListener;
                    if (playbackListener != null) {
                        playbackListener.onTransitioning();
                    }
                    break;
            }
                default:
                    break;
            }
        }
    }

    /**
     * Sends Play. On success it tells the listener onPlaying and then onTransportState(PLAYING)
     * and records PLAYING in the snapshot's transport state without waiting for a poll; the stored
     * TransportInfo is left alone. On failure it logs the message, hands the caller false and the
     * response's status message, null when there is no response, and ends the action as failed.
     */
    public void play(Function1<? super ActionResult, Unit> callback) {

        Intrinsics.checkNotNullParameter(callback, "callback");

        DlnaDevice currentDlnaDevice = this.device;
        Service dlnaService = currentDlnaDevice == null ? null : DeviceServices.getAvTransportService(currentDlnaDevice);

        if (dlnaService != null) {
            DlnaDevice secondCurrentDlnaDevice = this.device;
            Service secondDlnaService = secondCurrentDlnaDevice != null ? DeviceServices.getAvTransportService(secondCurrentDlnaDevice) : null;

            execute(new Play(secondDlnaService) {
                @Override
                public void success(ActionInvocation<? extends Service<?, ?>> actionInvocation) {
                    PlaybackListener getCallback = getStateListener(AvTransportController.this);
                    if (getCallback != null) {
                        getCallback.onPlaying();
                    }
                    getCallback = getStateListener(AvTransportController.this);
                    if (getCallback != null) {
                        getCallback.onTransportState(TransportState.PLAYING);
                    }
                    PlaybackSnapshot playbackState = AvTransportController.this.getPlaybackState();
                    if (playbackState != null) {
                        playbackState.setTransportState(TransportState.PLAYING);
                    }
                    // The caller's callback runs before the action is ended, so busy is still true
                    // inside it.
                    callback.invoke(new ActionResult(false, null, 3, null));
                    completeAction(AvTransportController.this, true);
                }

                @Override
                public void failure(ActionInvocation<? extends Service<?, ?>> actionInvocation, UpnpResponse upnpResponse, String p1) {
                    Log.e("tvcast-dlna", p1 == null ? "" : p1);

                    callback.invoke(new ActionResult(false, upnpResponse == null ? null : upnpResponse.getStatusMessage()));
                    completeAction(AvTransportController.this, false);
                }
            });
        }
    }

    /**
     * Same flow as play with onPaused and PAUSED_PLAYBACK, except that a failure is not logged.
     */
    public void pause(Function1<? super ActionResult, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");

        DlnaDevice currentDlnaDevice = this.device;
        Service dlnaService = currentDlnaDevice == null ? null : DeviceServices.getAvTransportService(currentDlnaDevice);


        if (dlnaService != null) {
            DlnaDevice currentDlnaDevice2 = this.device;
            Service currentDlnaDeviceService = currentDlnaDevice2 != null ? DeviceServices.getAvTransportService(currentDlnaDevice2) : null;

            execute(
                new Pause(currentDlnaDeviceService) {
                    @Override
                    public void success(ActionInvocation<? extends Service<?, ?>> actionInvocation) {
                        PlaybackListener getCallback = getStateListener(AvTransportController.this);
                        if (getCallback != null) {
                            getCallback.onPaused();
                        }
                        getCallback = getStateListener(AvTransportController.this);
                        if (getCallback != null) {
                            getCallback.onTransportState(TransportState.PAUSED_PLAYBACK);
                        }
                        PlaybackSnapshot playbackState = AvTransportController.this.getPlaybackState();
                        if (playbackState != null) {
                            playbackState.setTransportState(TransportState.PAUSED_PLAYBACK);
                        }
                        callback.invoke(new ActionResult(false, null, 3, null));
                        completeAction(AvTransportController.this, true);
                    }

                    @Override
                    public void failure(ActionInvocation<? extends Service<?, ?>> actionInvocation, UpnpResponse upnpResponse, String p1) {
                        callback.invoke(new ActionResult(false, upnpResponse == null ? null : upnpResponse.getStatusMessage()));
                        completeAction(AvTransportController.this, false);
                    }
                }
            );
        }
    }

    /**
     * Same flow as play with onStop and STOPPED, and failures are not logged. Writing STOPPED into
     * the snapshot does not by itself drive checkFinished, which reads the stored TransportInfo.
     */
    public void stop(Function1<? super ActionResult, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");

        DlnaDevice localDlnaDevice = this.device;
        Service localService = localDlnaDevice == null ? null : DeviceServices.getAvTransportService(localDlnaDevice);

        if (localService != null) {
            DlnaDevice localSuDlnaDevice = this.device;
            Service localSuService = localSuDlnaDevice != null ? DeviceServices.getAvTransportService(localSuDlnaDevice) : null;

            execute(
                new Stop(localSuService) {
                    @Override
                    public void success(ActionInvocation<? extends Service<?, ?>> actionInvocation) {
                        PlaybackListener getCallback = getStateListener(AvTransportController.this);
                        if (getCallback != null) {
                            getCallback.onStop();
                        }
                        getCallback = getStateListener(AvTransportController.this);
                        if (getCallback != null) {
                            getCallback.onTransportState(TransportState.STOPPED);
                        }
                        PlaybackSnapshot localSnapshot = AvTransportController.this.getPlaybackState();
                        if (localSnapshot != null) {
                            localSnapshot.setTransportState(TransportState.STOPPED);
                        }
                        callback.invoke(new ActionResult(false, null, 3, null));
                        completeAction(AvTransportController.this, true);
                    }

                    @Override
                    public void failure(ActionInvocation<? extends Service<?, ?>> actionInvocation, UpnpResponse upnpResponse, String p1) {
                        callback.invoke(new ActionResult(false, upnpResponse == null ? null : upnpResponse.getStatusMessage()));
                        completeAction(AvTransportController.this, false);
                    }
                }
            );
        }
    }

    /**
     * Loads a media URI with its metadata. SetUriAction starts playback itself on success, so the
     * callback receives the result of the following Play rather than of the URI call. Nothing is
     * sent without a device or AVTransport service.
     */
    public void setUri(String uri, String metadata,
                         Function1<? super ActionResult, Unit> action) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(metadata, "metadata");
        Intrinsics.checkNotNullParameter(action, "callback");

        DlnaDevice currentDevice = this.device;

        Service dlnaService = (currentDevice == null ? null : DeviceServices.getAvTransportService(currentDevice));
        if (dlnaService == null) return;
        DlnaDevice currentDevice2 = this.device;
        Service dlnaService22 = (currentDevice2 != null ? DeviceServices.getAvTransportService(currentDevice2) : null);

        execute(new SetUriAction(uri, metadata, this, action, dlnaService22));
    }

    /**
     * Sets the volume on the RenderingControl service; the value is passed on as given, and
     * SetVolumeAction reports it back as the new volume on success.
     */
    public void setVolume(long volume, Function1<? super ActionResult, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");

        DlnaDevice dlnaDevice = this.device;
        Service renderingControlService = dlnaDevice == null ? null : DeviceServices.getRenderingControlService(dlnaDevice);

        if (renderingControlService != null) {
            DlnaDevice localDlnaDevice = this.device;
            Service renderingControlService22 = localDlnaDevice != null ? DeviceServices.getRenderingControlService(localDlnaDevice) : null;
            execute(new SetVolumeAction(volume, this, callback, renderingControlService22));
        }
    }

    /**
     * Converts the position to HH:MM:SS before sending: 3723500 ms becomes 01:02:03, the half
     * second dropped. The string is only built once the service check has passed.
     */
    public void seek(long positionMillis, Function1<? super ActionResult, Unit> action) {
        Intrinsics.checkNotNullParameter(action, "callback");

        DlnaDevice currentDevice = device;
        Service avTransportService = currentDevice == null ? null : DeviceServices.getAvTransportService(currentDevice);
        if (avTransportService == null) return;

        String time = formatter.formatTime(positionMillis);

        DlnaDevice secondCurrentDevice = device;
        Service secondAvTransportService = secondCurrentDevice != null ? DeviceServices.getAvTransportService(secondCurrentDevice) : null;

        execute(new SeekAction(time, this, action, secondAvTransportService));
    }

    /**
     * Holds no state, so the single static instance is shared by every controller.
     */
    public static final class TimeFormatter {
        public TimeFormatter() {
            super();
        }

        // Formats a position in milliseconds as HH:MM:SS.
        public final String formatTime(long millis) {
            // Integer division truncates, so 1999 ms gives 00:00:01.
            long second = millis / 1000;
            // Hours are not wrapped at 24 and can take more than two digits: 360000000 ms gives
            // 100:00:00.
            long hour = second / 3600;
            long minute = (second / 60) % 60;
            long remainingSecond = second % 60;

            String hourString = null;
            String minString = null;
            String secString = null;

            // Each field is zero-padded to at least two digits.
            if (hour == 0) {
                hourString = "00";
            } else {
                if (hour >= 10) {
                    hourString = "" + hour;
                } else {
                    hourString = "0" + hour;
                }
            }

            if (minute != 0) {
                if (minute >= 10) {
                    minString = "" + minute;
                } else {
                    minString = "0" + minute;
                }
            } else {
                minString = "00";
            }

            if (remainingSecond != 0) {
                if (remainingSecond >= 10) {
                    secString = "" + remainingSecond;
                } else {
                    secString = "0" + remainingSecond;
                }
            } else {
                secString = "00";
            }

            return hourString + ":" + minString + ":" + secString;
        }
    }

    /**
     * Factory for the lazy poller field; it hands this controller to the thread, which calls back
     * into its query methods.
     */
    final class PollerSupplier extends Lambda<PollingThread> implements Function0<PollingThread> {
        public PollerSupplier() {
            super(0);
        }

        @Override
        public final PollingThread invoke() {
            return new PollingThread(AvTransportController.this);
        }
    }
}
