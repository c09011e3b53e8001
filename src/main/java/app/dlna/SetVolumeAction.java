package app.dlna;

import is.l_2;

import listener.PlaybackListener;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;

import wr.p_2;

/**
 * Sets volume on RenderingControl. The listener and snapshot take the requested value without
 * reading it back from the device.
 */
public final class SetVolumeAction extends qu.b_2 {
    public final l_2<ActionResult, p_2> callback;
    public final AvTransportController controller;
    public final long volume;

    public SetVolumeAction(long volume, AvTransportController controller, l_2<? super ActionResult, p_2> callback, Service<?, ?> remoteService) {
        super(remoteService, volume);
        this.volume = volume;
        this.controller = controller;
        this.callback = (l_2<ActionResult, p_2>) callback;
    }

    @Override
    public void h(ActionInvocation<? extends Service<?, ?>> remoteServers) {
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
    public void d(ActionInvocation<? extends Service<?, ?>> remoteServers, UpnpResponse upnpResponse, String errorMessage) {
        callback.invoke(new ActionResult(false, upnpResponse == null ? null : upnpResponse.getStatusMessage()));
        AvTransportController.completeAction(controller, false);
    }
}
