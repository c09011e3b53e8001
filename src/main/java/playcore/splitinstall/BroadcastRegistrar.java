/*
 * Keeps a broadcast receiver registered on the stored context while the ready flag is set or at
 * least one install-state listener is held, and unregisters it once neither holds. Received
 * broadcasts reach the subclass's handleReceive through ForwardingReceiver, and state can be
 * pushed to listeners with notifyListeners. Each synchronized mutator calls updateReceiver after
 * changing the listener set or flag, so the registration follows the latest state.
 */
package playcore.splitinstall;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.HashSet;
import java.util.Set;

import playcore.listener.InstallStateListener;

public abstract class BroadcastRegistrar {
    public final Context context;
    public final IntentFilter intentFilter;

    public final Logger2 logger;
    public final Set listeners = new HashSet();
    /**
     * When true, keeps the receiver registered even with an empty listener set; it is only written
     * under this object's lock.
     */
    public volatile boolean registered = false;
    @Nullable
    public ForwardingReceiver receiver = null;

    public BroadcastRegistrar(Logger2 logger, IntentFilter intentFilter, Context context) {
        this.logger = logger;
        this.intentFilter = intentFilter;
        this.context = ContextUtils.applicationContext(context);
    }

    public abstract void handleReceive(Context context, Intent intent);

    public final synchronized void addListener(InstallStateListener listener) {
        logger.d("registerListener");
        Preconditions.checkNotNull(listener, "Registered Play Core listener should not be null.");
        listeners.add(listener);
        updateReceiver();
    }

    public final synchronized void setReady(boolean ready) {
        registered = ready;
        updateReceiver();
    }

    public final synchronized void removeListener(InstallStateListener listener) {
        logger.d("unregisterListener");
        Preconditions.checkNotNull(listener, "Unregistered Play Core listener should not be null.");
        listeners.remove(listener);
        updateReceiver();
    }

    public final synchronized void notifyListeners(Object state) {
        // Iterates a copy, so a listener that adds or removes listeners from its callback on the
        // same thread (the lock is reentrant) does not cause a ConcurrentModificationException.
        for (InstallStateListener listener : new HashSet<InstallStateListener>(listeners)) {
            listener.onStateUpdate(state);
        }
    }

    /**
     * Not synchronized itself; it relies on being called while this object's lock is held, as the
     * synchronized mutators do.
     */
    public final void updateReceiver() {
        int sdkVersion = Build.VERSION.SDK_INT;
        // The null check stops repeated calls from registering a second receiver while one is
        // already registered.
        if ((registered || !listeners.isEmpty()) && receiver == null) {
            ForwardingReceiver forwardingReceiver = new ForwardingReceiver(this, null);
            receiver = forwardingReceiver;
            // From API 33 the platform method with the exported flag is called directly; older
            // versions go through ContextCompat with the same flag.
            if (sdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(forwardingReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                ContextCompat.registerReceiver(context, forwardingReceiver, intentFilter, ContextCompat.RECEIVER_EXPORTED);
            }
        }
        // If the receiver is still needed, stop here; otherwise fall through and unregister any
        // existing receiver.
        if (registered || !listeners.isEmpty()) {
            return;
        }
        ForwardingReceiver registeredReceiver = receiver;
        if (registeredReceiver != null) {
            context.unregisterReceiver(registeredReceiver);
            receiver = null;
        }
    }
}
