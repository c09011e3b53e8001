/*
 * No-op PositionInfo callback shared through INSTANCE; the poller passes it so the position is
 * requested only for its effect on the listener, snapshot and end check, and invoke rejects a null
 * argument.
 */
package app.dlna;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.fourthline.cling.support.model.PositionInfo;

import kotlin.Unit;

public final class IgnorePositionCallback extends Lambda implements Function1 {
    public static final IgnorePositionCallback INSTANCE;

    public final void onPositionInfo(PositionInfo it) {

        Intrinsics.checkNotNullParameter(it, "it");

    }

    @Override
    public Object invoke(Object value) {
        onPositionInfo((PositionInfo) value);
        return Unit.INSTANCE;
    }

    static {
        INSTANCE = new IgnorePositionCallback();
    }

    public IgnorePositionCallback() {
        super(1);
    }
}
