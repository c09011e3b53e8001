/*
 * Seek action whose callbacks report the outcome to the caller and then end the controller's busy
 * state. On success the formatted target time is saved in the snapshot as the seek time, while
 * transport state and position are left for the next poll. On failure the caller gets false with
 * the response's status message, or null when no response arrived.
 */
package app.dlna;

import kotlin.jvm.functions.Function1;

import org.fourthline.cling.support.avtransport.callback.Seek;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;

import kotlin.Unit;

public final class SeekAction extends Seek {
    public final Function1<ActionResult, Unit> callback;
    public final AvTransportController controller;
    /**
     * Same string that was passed to Seek, kept so success can store it in the snapshot.
     */
    public final String time;

    public SeekAction(String time, AvTransportController controller, Function1<? super ActionResult, Unit> callback, Service<?, ?> serviceApi) {
        super(serviceApi, time);
        this.time = time;
        this.controller = controller;
        this.callback = (Function1<ActionResult, Unit>) callback;
    }

    @Override
    public void failure(ActionInvocation<? extends Service<?, ?>> invocation, UpnpResponse response, String message) {
        callback.invoke(new ActionResult(false, response == null ? null : response.getStatusMessage()));
        AvTransportController.completeAction(controller, false);
    }

    @Override
    public void success(ActionInvocation<? extends Service<?, ?>> avActionInvocation) {
        PlaybackSnapshot localPlaybackSnapshot = controller.getPlaybackState();
        if (localPlaybackSnapshot != null) {
            localPlaybackSnapshot.setSeekTime(time);
        }
        callback.invoke(new ActionResult(false, null, 3, null));
        AvTransportController.completeAction(controller, true);
    }
}
