/*
 * Base for menu-style player dialogs such as AudioTrackDialog, built on BaseMenuDialog. It has the
 * same receiver wiring as the controller dialog base: receiver callbacks, binding calls and
 * produced data or events go to a ReceiverDelegate, and the AssistPlay and StateGetter are stored
 * when bound. show(ReceiverGroup) adds the dialog to the group under getTag, and dismiss removes
 * it under that tag. The require methods throw IllegalStateException when nothing was bound. A
 * two-argument notifyReceiverPrivateEvent sends a private event with a bundle obtained from
 * EventBundles.
 */
package com.dravovio.ff.app.player.core.controller.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistryOwner;

import bk.DefaultReceiverDelegate;

import com.dravovio.app.ui.fbase.BaseMenuDialog;

import ek.PlayerLifecycle;
import ek.PlayerLifecycleScope;

import event.EventBundles;

import kotlin.jvm.internal.DefaultConstructorMarker;

import yj.ReceiverBinder;
import yj.ReceiverDelegate;
import yj.ReceiverGroup;
import yj.StateGetter;

import zj.AssistPlayHost;

import player.AssistPlay;
import player.ReceiverEvents;
import receiver.ReceiverEventListener;
import state.GroupValue;
import state.PlayerStateGetter;

public abstract class BaseMenuControllerDialog extends BaseMenuDialog implements AssistPlayHost, StateGetter, ReceiverBinder {
    private final ReceiverDelegate _receiverDelegate;
    private StateGetter _stateGetter;
    private AssistPlay assistPlay;

    public BaseMenuControllerDialog(Context context, ReceiverDelegate receiverDelegate) {
        super(context, true);
        this._receiverDelegate = receiverDelegate;
    }

    public BaseMenuControllerDialog(Context context, ReceiverDelegate receiverDelegate, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask selects a new DefaultReceiverDelegate over the argument; AudioTrackDialog
        // passes null with mask 2, so it always gets the default delegate.
        this(context, (mask & 2) != 0 ? new DefaultReceiverDelegate(context) : receiverDelegate);
    }

    @Override
    public void bindAssistPlay(AssistPlay assistPlay) {
        this.assistPlay = assistPlay;
    }

    @Override
    public void bindGroup(ReceiverGroup receiverGroup) {
        this._receiverDelegate.bindGroup(receiverGroup);
    }

    @Override
    public void bindLifecycleOwner(LifecycleOwner owner) {
        this._receiverDelegate.bindLifecycleOwner(owner);
    }

    @Override
    public void bindPlayerLifecycle(PlayerLifecycle lifecycle) {
        this._receiverDelegate.bindPlayerLifecycle(lifecycle);
    }

    @Override
    public void bindReceiverEventListener(ReceiverEventListener listener) {
        this._receiverDelegate.bindReceiverEventListener(listener);
    }

    @Override
    public void bindSavedStateRegistryOwner(SavedStateRegistryOwner owner) {
        this._receiverDelegate.bindSavedStateRegistryOwner(owner);
    }

    @Override
    public void bindStateGetter(StateGetter stateGetter) {
        this._stateGetter = stateGetter;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removes the group entry added by show(ReceiverGroup) under the same tag, once the window
        // is dismissed.
        requireGroup().removeReceiver(getTag());
    }

    public final AssistPlay getAssistPlay() {
        return this.assistPlay;
    }

    public GroupValue getGroupValue() {
        return this._receiverDelegate.getGroupValue();
    }

    public PlayerLifecycleScope getPlayerLifecycleScope() {
        return this._receiverDelegate.getPlayerLifecycleScope();
    }

    @Override
    public PlayerStateGetter getPlayerStateGetter() {
        StateGetter stateGetter = this._stateGetter;
        // Returns null until bindStateGetter runs; the require method below turns that into an
        // exception.
        if (stateGetter == null) {
            return null;
        }
        return stateGetter.getPlayerStateGetter();
    }

    public abstract String getSubTag();

    @Override
    public String getTag() {
        // Appends this object's string form to the sub tag, so dialogs of the same kind register
        // under separate keys when their string forms differ.
        return getSubTag() + this;
    }

    @Override
    public void notifyReceiverEvent(int event, Bundle bundle) {
        this._receiverDelegate.notifyReceiverEvent(event, bundle);
    }

    @Override
    public Bundle notifyReceiverPrivateEvent(String tag, int event, Bundle bundle) {
        return this._receiverDelegate.notifyReceiverPrivateEvent(tag, event, bundle);
    }

    /** A private event without data (an empty bundle). */
    public Bundle notifyReceiverPrivateEvent(String tag, int event) {
        // Delegates to the three-argument form, so the event follows the same delegate path as any
        // other private event.
        return notifyReceiverPrivateEvent(tag, event, EventBundles.INSTANCE.obtain());
    }

    @Override
    public void onErrorEvent(int errorCode, Bundle bundle) {
        this._receiverDelegate.onErrorEvent(errorCode, bundle);
    }

    @Override
    public void onExtensionBind() {
        this._receiverDelegate.onExtensionBind();
    }

    @Override
    public void onExtensionUnbind() {
        this._receiverDelegate.onExtensionUnbind();
    }

    @Override
    public void onPlayerEvent(int event, Bundle bundle) {
        this._receiverDelegate.onPlayerEvent(event, bundle);
    }

    @Override
    public Bundle onPrivateEvent(int event, Bundle bundle) {
        return this._receiverDelegate.onPrivateEvent(event, bundle);
    }

    public void onProducerData(String key, Object obj) {
        this._receiverDelegate.produceData(key, obj);
    }

    public void onProducerEvent(int event, Bundle bundle) {
        this._receiverDelegate.produceEvent(event, bundle);
    }

    @Override
    public void onReceiverBind() {
        this._receiverDelegate.onReceiverBind();
    }

    @Override
    public void onReceiverEvent(int event, Bundle bundle) {
        // Only the dismiss event closes the dialog; every other receiver event is dropped here
        // rather than passed to the delegate.
        if (event == ReceiverEvents.INSTANCE.getDismissEvent()) {
            dismiss();
        }
    }

    @Override
    public void onReceiverUnBind() {
        this._receiverDelegate.onReceiverUnBind();
    }

    public final AssistPlay requireAssistPlay() {
        AssistPlay assistPlay = this.assistPlay;
        if (assistPlay != null) {
            return assistPlay;
        }
        throw new IllegalStateException("not bind a assistPlay.");
    }

    public ReceiverGroup requireGroup() {
        return this._receiverDelegate.getGroup();
    }

    public final PlayerStateGetter requirePlayerStateGetter() {
        // Throws both when no StateGetter is bound and when the bound one yields null.
        if (getPlayerStateGetter() != null) {
            PlayerStateGetter playerStateGetter = getPlayerStateGetter();
            return playerStateGetter;
        }
        throw new IllegalStateException("not bind an playerStateGetter.");
    }

    public final void setAssistPlay(AssistPlay assistPlay) {
        this.assistPlay = assistPlay;
    }

    @Override
    public void show() {
        // Called for its effect only, before the window shows; the returned group is not used.
        requireGroup();
        super.show();
    }

    public final void show(ReceiverGroup receiverGroup) {
        // Adds the dialog to the group before showing it, so that dismiss can remove it under the
        // same tag.
        receiverGroup.addReceiver(getTag(), this);
        show();
    }
}
