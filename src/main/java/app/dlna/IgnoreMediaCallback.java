/*
 * No-op MediaInfo callback shared through INSTANCE; the poller passes it so media info is
 * requested only for its effect on the listener and snapshot, and invoke rejects a null argument.
 */
package app.dlna;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.fourthline.cling.support.model.MediaInfo;

import kotlin.Unit;

public final class IgnoreMediaCallback extends Lambda implements Function1 {
    public static final IgnoreMediaCallback INSTANCE;

    public final void onMediaInfo(MediaInfo it) {

        Intrinsics.checkNotNullParameter(it, "it");

    }

    @Override
    public Object invoke(Object value) {
        onMediaInfo((MediaInfo) value);
        return Unit.INSTANCE;
    }

    static {
        INSTANCE = new IgnoreMediaCallback();
    }

    public IgnoreMediaCallback() {
        super(1);
    }
}
