/*
 * Thread-safe set of install-state listeners that passes a session object to each current
 * listener. All access is synchronized on the instance. notifyListeners iterates a snapshot, so
 * listeners may add or remove themselves while being notified.
 */
package playcore.splitinstall;

import androidx.annotation.GuardedBy;

import java.util.HashSet;
import java.util.Set;

import playcore.listener.InstallStateListener;

public final class SynchronizedListenerSet {

    @GuardedBy("this")
    public final Set listeners = new HashSet();

    public SynchronizedListenerSet() {}

    public final synchronized void add(InstallStateListener listener) {
        listeners.add(listener);
    }

    public final synchronized void remove(InstallStateListener listener) {
        listeners.remove(listener);
    }

    public final synchronized void notifyListeners(Object session) {
        for (InstallStateListener listener : new HashSet<InstallStateListener>(listeners)) {
            listener.onStateUpdate(session);
        }
    }
}
