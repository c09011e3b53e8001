/*
 * Bridges broadcast delivery to a BroadcastRegistrar: each received intent is passed unchanged to
 * the registrar's handleReceive.
 */
package playcore.splitinstall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ForwardingReceiver extends BroadcastReceiver {
    public final BroadcastRegistrar registry;

    /**
     * The options argument is ignored; only the registrar is kept.
     */
    public ForwardingReceiver(BroadcastRegistrar registry, ReceiverOptions receiverOptions) {
        this.registry = registry;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        registry.handleReceive(context, intent);
    }
}
