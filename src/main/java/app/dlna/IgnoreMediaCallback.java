package app.dlna;

import is.l_2;

import js.n_2;
import js.o_2;

import nu.i_2;

import wr.p_2;

/**
 * Shared no-op for media polls. The controller already updates the snapshot and listener before
 * calling it.
 */
public final class IgnoreMediaCallback extends o_2 implements l_2 {
    public static final IgnoreMediaCallback INSTANCE;

    public final void onMediaInfo(i_2 it) {

        n_2.f(it, "it");

    }

    @Override
    public Object invoke(Object value) {
        onMediaInfo((i_2) value);
        return p_2.a;
    }

    static {
        IgnoreMediaCallback instance = new IgnoreMediaCallback();
        INSTANCE = instance;
    }

    public IgnoreMediaCallback() {
        super(1);
    }
}
