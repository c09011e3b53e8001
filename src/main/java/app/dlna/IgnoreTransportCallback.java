/*
 * No-op TransportInfo callback shared through INSTANCE; the poller passes it so the transport
 * state is requested only for its effect on the listener, snapshot and end check, and invoke
 * rejects a null argument.
 */
package app.dlna;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.fourthline.cling.support.model.TransportInfo;

import kotlin.Unit;

public final class IgnoreTransportCallback extends Lambda implements Function1 {
    public static final IgnoreTransportCallback INSTANCE;

    public final void onTransportInfo(TransportInfo it) {
        Intrinsics.checkNotNullParameter(it, "it");

    }

    @Override
    public Object invoke(Object value) {
        onTransportInfo((TransportInfo) value);
        return Unit.INSTANCE;
    }

    static {
        INSTANCE = new IgnoreTransportCallback();
    }

    public IgnoreTransportCallback() {
        super(1);
    }
}
