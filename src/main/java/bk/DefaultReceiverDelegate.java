/*
 * Each binding is stored as given and handed back by its getter. The group and player-lifecycle
 * getters throw IllegalStateException until their bind call has run, while the lifecycle owner and
 * saved-state owner getters just return null. Binding order matters for events:
 * notifyReceiverEvent quietly drops events while no listener is bound, but
 * notifyReceiverPrivateEvent throws while no group is bound.
 */
package bk;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistryOwner;

import ek.PlayerLifecycle;
import ek.PlayerLifecycleScope;
import receiver.ReceiverEventListener;
import state.GroupValue;
import yj.ReceiverDelegate;
import yj.ReceiverGroup;

/**
 * Keeps a receiver's bindings and routes its events: a receiver event to the bound listener (the
 * group, which hands it to the other receivers), a private event to the group member of that tag.
 * The receiver's own callbacks do nothing here.
 */
public class DefaultReceiverDelegate implements ReceiverDelegate {
    private final Context context;
    /**
     * This is null until bindGroup runs; getGroupValue and notifyReceiverPrivateEvent both depend
     * on it through getGroup.
     */
    private ReceiverGroup group;
    private LifecycleOwner lifecycleOwner;
    private PlayerLifecycle playerLifecycle;
    private ReceiverEventListener receiverEventListener;
    private SavedStateRegistryOwner savedStateRegistryOwner;

    public DefaultReceiverDelegate(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void bindGroup(ReceiverGroup group) {
        this.group = group;
    }

    @Override
    public void bindLifecycleOwner(LifecycleOwner owner) {
        this.lifecycleOwner = owner;
    }

    @Override
    public void bindPlayerLifecycle(PlayerLifecycle lifecycle) {
        this.playerLifecycle = lifecycle;
    }

    @Override
    public void bindReceiverEventListener(ReceiverEventListener listener) {
        this.receiverEventListener = listener;
    }

    @Override
    public void bindSavedStateRegistryOwner(SavedStateRegistryOwner owner) {
        this.savedStateRegistryOwner = owner;
    }

    @Override
    public ReceiverGroup getGroup() {
        // This fails with a message instead of returning null, so every group-derived call stops
        // here when unbound.
        if (group == null) {
            throw new IllegalStateException("not bind a receiver group.");
        }
        return group;
    }

    @Override
    public GroupValue getGroupValue() {
        // This throws through getGroup when no group is bound.
        return getGroup().getGroupValue();
    }

    @Override
    public PlayerLifecycleScope getPlayerLifecycleScope() {
        if (playerLifecycle == null) {
            throw new IllegalStateException("not bind a player lifecycle.");
        }
        // The scope is asked of the bound lifecycle on each call, so binding another lifecycle
        // changes what later calls return.
        return playerLifecycle.getScope();
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    @Override
    public SavedStateRegistryOwner getSavedStateRegistryOwner() {
        return savedStateRegistryOwner;
    }

    @Override
    public void notifyReceiverEvent(int event, Bundle bundle) {
        // With no listener bound, the event is dropped without error.
        if (receiverEventListener != null) {
            receiverEventListener.onReceiverEvent(event, bundle);
        }
    }

    @Override
    public Bundle notifyReceiverPrivateEvent(String tag, int event, Bundle bundle) {
        // The group's answer for that tag is returned as is, which may be null.
        return getGroup().dispatchPrivateEvent(tag, event, bundle);
    }

    /**
     * This and every callback below have empty bodies, so the delegate itself reacts to no player,
     * error, extension or binding event.
     */
    @Override
    public void onErrorEvent(int errorCode, Bundle bundle) {
    }

    @Override
    public void onExtensionBind() {
    }

    @Override
    public void onExtensionUnbind() {
    }

    @Override
    public void onPlayerEvent(int event, Bundle bundle) {
    }

    /**
     * No private event is handled here; this always answers null.
     */
    @Override
    public Bundle onPrivateEvent(int event, Bundle bundle) {
        return null;
    }

    /**
     * The data and the event passed in are accepted and ignored.
     */
    @Override
    public void produceData(String key, Object data) {
    }

    @Override
    public void produceEvent(int event, Bundle bundle) {
    }

    @Override
    public void onReceiverBind() {
    }

    @Override
    public void onReceiverUnBind() {
    }
}
