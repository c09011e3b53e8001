package app.dlna;

import is.l_2;

import lu.f_2;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;

import wr.p_2;

/**
 * Seek action for the AVTransport service. time is the HH:MM:SS string, and it is also stored in
 * the snapshot on success.
 */
public final class SeekAction extends f_2 {
    public final l_2<ActionResult, p_2> callback;
    public final AvTransportController controller;
    public final String time;

    public SeekAction(String time, AvTransportController controller, l_2<? super ActionResult, p_2> callback, Service<?, ?> serviceApi) {
        super(serviceApi, time);
        this.time = time;
        this.controller = controller;
        this.callback = (l_2<ActionResult, p_2>) callback;
    }

    @Override
    public void d(ActionInvocation<? extends Service<?, ?>> invocation, UpnpResponse response, String message) {
        callback.invoke(new ActionResult(false, response == null ? null : response.getStatusMessage()));
        AvTransportController.completeAction(controller, false);
    }

    @Override
    public void h(ActionInvocation<? extends Service<?, ?>> avActionInvocation) {
        PlaybackSnapshot localPlaybackSnapshot = controller.getPlaybackState();
        if (localPlaybackSnapshot != null) {
            localPlaybackSnapshot.setSeekTime(time);
        }
        callback.invoke(new ActionResult(false, null, 3, null));
        AvTransportController.completeAction(controller, true);
    }
}
