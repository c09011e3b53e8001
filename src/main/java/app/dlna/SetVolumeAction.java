/*
 * RenderingControl volume action that, on success, treats the requested volume as the new value:
 * the listener gets onVolumeChanged, the snapshot stores it, then the caller's callback runs and
 * the action ends. The device's actual volume is not read back. Failure passes the response's
 * status message, or null with no response, before ending the action as failed.
 */
package app.dlna;

import kotlin.jvm.functions.Function1;

import listener.PlaybackListener;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.renderingcontrol.callback.SetVolume;

import kotlin.Unit;

public final class SetVolumeAction extends SetVolume {
    public final Function1<ActionResult, Unit> callback;
    public final AvTransportController controller;
    public final long volume;

    public SetVolumeAction(long volume, AvTransportController controller, Function1<? super ActionResult, Unit> callback, Service<?, ?> remoteService) {
        // The same long is sent to the device and kept for the success report.
        super(remoteService, volume);
        this.volume = volume;
        this.controller = controller;
        this.callback = (Function1<ActionResult, Unit>) callback;
    }

    @Override
    public void success(ActionInvocation<? extends Service<?, ?>> remoteServers) {
        PlaybackListener playbackListener = AvTransportController.getStateListener(controller);
        if (playbackListener != null) {
            playbackListener.onVolumeChanged(volume);
        }
        PlaybackSnapshot remoteServers2 = controller.getPlaybackState();
        if (remoteServers2 != null) {
            remoteServers2.setVolume(volume);
        }
        callback.invoke(new ActionResult(false, null, 3, null));
        AvTransportController.completeAction(controller, true);
    }

    @Override
    public void failure(ActionInvocation<? extends Service<?, ?>> remoteServers, UpnpResponse upnpResponse, String errorMessage) {
        callback.invoke(new ActionResult(false, upnpResponse == null ? null : upnpResponse.getStatusMessage()));
        AvTransportController.completeAction(controller, false);
    }
}
