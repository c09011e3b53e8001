/*
 * Set-URI action that chains into playback: on success it calls the controller's play with the
 * same callback, so the caller sees Play's result and busy stays set until Play ends. If the
 * controller has lost its device by then, play returns early and the callback is never called.
 */
package app.dlna;

import kotlin.jvm.functions.Function1;

import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;

import kotlin.Unit;

public final class SetUriAction extends SetAVTransportURI {
    public final Function1<ActionResult, Unit> callback;
    public final AvTransportController controller;
    public final String mediaUrl;
    public final String metadata;

    public SetUriAction(String mediaUrl, String metadata, AvTransportController controller, Function1<? super ActionResult, Unit> callback, Service<?, ?> service) {
        super(service, mediaUrl, metadata);
        this.mediaUrl = mediaUrl;
        this.metadata = metadata;
        this.controller = controller;
        this.callback = (Function1<ActionResult, Unit>) callback;
    }

    @Override
    public void failure(ActionInvocation<? extends Service<?, ?>> invocation, UpnpResponse response, String message) {
        // Unlike the other actions, the action is ended before the callback runs, so busy is
        // already false inside it.
        AvTransportController.completeAction(controller, false);
        this.callback.invoke(new ActionResult(false, response == null ? null : response.getStatusMessage()));
    }

    @Override
    public void success(ActionInvocation<? extends Service<?, ?>> avActionInvocation) {
        controller.play(callback);
    }
}
