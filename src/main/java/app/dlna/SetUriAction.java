package app.dlna;

import is.l_2;

import lu.g_2;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;

import wr.p_2;

/**
 * Sets the transport URI, then chains into play on success.
 */
public final class SetUriAction extends g_2 {
    public final l_2<ActionResult, p_2> callback;
    public final AvTransportController controller;
    public final String mediaUrl;
    public final String metadata;

    public SetUriAction(String mediaUrl, String metadata, AvTransportController controller, l_2<? super ActionResult, p_2> callback, Service<?, ?> service) {
        super(service, mediaUrl, metadata);
        this.mediaUrl = mediaUrl;
        this.metadata = metadata;
        this.controller = controller;
        this.callback = (l_2<ActionResult, p_2>) callback;
    }

    @Override
    public void d(ActionInvocation<? extends Service<?, ?>> invocation, UpnpResponse response, String message) {
        AvTransportController.completeAction(controller, false);
        this.callback.invoke(new ActionResult(false, response == null ? null : response.getStatusMessage()));
    }

    @Override
    public void h(ActionInvocation<? extends Service<?, ?>> avActionInvocation) {
        controller.play((l_2<ActionResult, p_2>) callback);
    }
}
