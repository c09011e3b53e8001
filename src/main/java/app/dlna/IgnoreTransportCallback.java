package app.dlna;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import nu.q_2;

import kotlin.Unit;

/**
 * Shared no-op for transport polls. The controller already updates the snapshot and listeners
 * before calling it.
 */
public final class IgnoreTransportCallback extends Lambda implements Function1 {
    public static final IgnoreTransportCallback INSTANCE;

    public final void onTransportInfo(q_2 it) {
        Intrinsics.checkNotNullParameter(it, "it");

    }

    @Override
    public Object invoke(Object value) {
        onTransportInfo((q_2) value);
        return Unit.INSTANCE;
    }

    static {
        IgnoreTransportCallback instance = new IgnoreTransportCallback();
        INSTANCE = instance;
    }

    public IgnoreTransportCallback() {
        super(1);
    }
}
