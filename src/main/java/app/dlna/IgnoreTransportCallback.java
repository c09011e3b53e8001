package app.dlna;

import is.l_2;

import js.n_2;
import js.o_2;

import nu.q_2;

import wr.p_2;

/**
 * Shared no-op for transport polls. The controller already updates the snapshot and listeners
 * before calling it.
 */
public final class IgnoreTransportCallback extends o_2 implements l_2 {
    public static final IgnoreTransportCallback INSTANCE;

    public final void onTransportInfo(q_2 it) {
        n_2.f(it, "it");

    }

    @Override
    public Object invoke(Object value) {
        onTransportInfo((q_2) value);
        return p_2.a;
    }

    static {
        IgnoreTransportCallback instance = new IgnoreTransportCallback();
        INSTANCE = instance;
    }

    public IgnoreTransportCallback() {
        super(1);
    }
}
