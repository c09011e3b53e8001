package app.dlna;

import is.l_2;

import js.n_2;
import js.o_2;

import nu.j_2;

import wr.p_2;

/**
 * Shared no-op for position polls. The controller already updates the snapshot and listeners
 * before calling it.
 */
public final class IgnorePositionCallback extends o_2 implements l_2 {
    public static final IgnorePositionCallback INSTANCE;

    public final void onPositionInfo(j_2 it) {

        n_2.f(it, "it");

    }

    @Override
    public Object invoke(Object value) {
        onPositionInfo((j_2) value);
        return p_2.a;
    }

    static {
        IgnorePositionCallback instance = new IgnorePositionCallback();
        INSTANCE = instance;
    }

    public IgnorePositionCallback() {
        super(1);
    }
}
