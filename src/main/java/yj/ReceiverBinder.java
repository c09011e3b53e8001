package yj;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistryOwner;

import ek.PlayerLifecycle;
import receiver.PlayerEventListener;
import receiver.ReceiverEventListener;

/**
 * A member of a ReceiverGroup, known there by {@link #getTag()}. The group binds it on add, then calls
 * onReceiverBind; onExtensionBind/Unbind follow the page's player being attached and detached.
 */
public interface ReceiverBinder extends PlayerEventListener, ReceiverEventListener {
    void bindGroup(ReceiverGroup group);

    void bindLifecycleOwner(LifecycleOwner owner);

    void bindPlayerLifecycle(PlayerLifecycle lifecycle);

    /** The listener that carries this receiver's notifyReceiverEvent to the other receivers. */
    void bindReceiverEventListener(ReceiverEventListener listener);

    void bindSavedStateRegistryOwner(SavedStateRegistryOwner owner);

    void bindStateGetter(StateGetter stateGetter);

    /** Sends an event to the other receivers of the group. */
    void notifyReceiverEvent(int event, Bundle bundle);

    /** Sends an event to the receiver of {@code tag} only; returns what it answers (or null). */
    Bundle notifyReceiverPrivateEvent(String tag, int event, Bundle bundle);

    void onErrorEvent(int errorCode, Bundle bundle);

    /** An event sent to this receiver alone; the returned Bundle goes back to the sender. */
    Bundle onPrivateEvent(int event, Bundle bundle);

    void onExtensionBind();

    void onExtensionUnbind();

    void onReceiverBind();

    void onReceiverUnBind();

    String getTag();
}
