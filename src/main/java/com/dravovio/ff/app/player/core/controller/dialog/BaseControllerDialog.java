/*
 * Base for player controller dialogs that join a receiver group. Most receiver callbacks, binding
 * calls and produced data or events go straight to a ReceiverDelegate, while the AssistPlay and
 * StateGetter are kept here once bound. show(ReceiverGroup) adds the dialog to the group under
 * getTag before showing it, and dismiss removes it under the same tag, so the tag has to stay the
 * same while the dialog is registered. The require methods throw IllegalStateException when the
 * matching object was never bound, so bindAssistPlay and bindStateGetter must run before any code
 * that needs them.
 */
package com.dravovio.ff.app.player.core.controller.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistryOwner;

import bk.DefaultReceiverDelegate;

import com.dravovio.app.ui.fbase.BaseDialog;

import ek.PlayerLifecycle;
import ek.PlayerLifecycleScope;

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

public abstract class BaseControllerDialog extends BaseDialog implements AssistPlayHost, StateGetter, ReceiverBinder {
    private final ReceiverDelegate _receiverDelegate;
    private StateGetter _stateGetter;
    private AssistPlay assistPlay;

    public BaseControllerDialog(Context context, ReceiverDelegate receiverDelegate, int mask, DefaultConstructorMarker marker) {
        // When bit 2 of mask is set, the passed delegate is ignored and a DefaultReceiverDelegate
        // for this context is used instead.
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
        // After the window is dismissed, removes the group entry that show(ReceiverGroup) added
        // under the same tag.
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
        // Returns null while no StateGetter is bound; requirePlayerStateGetter turns that into an
        // exception.
        if (stateGetter == null) {
            return null;
        }
        return stateGetter.getPlayerStateGetter();
    }

    public abstract String getSubTag();

    @Override
    public String getTag() {
        // The sub tag plus this object's string form, so two dialogs of the same kind get
        // different keys whenever their string forms differ.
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
        // Only the dismiss event is acted on. Other receiver events are ignored and are not passed
        // to the delegate.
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
        // Throws both when no StateGetter is bound and when the bound one returns null.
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
        // Called only for its effect before the window shows; the returned group is discarded.
        requireGroup();
        super.show();
    }

    public final void show(ReceiverGroup receiverGroup) {
        // Registers first, so the dialog is already in the group when show runs.
        receiverGroup.addReceiver(getTag(), this);
        show();
    }

    public BaseControllerDialog(Context context) {
        this(context, new DefaultReceiverDelegate(context));
    }

    public BaseControllerDialog(Context context, ReceiverDelegate receiverDelegate) {
        super(context, 0);
        this._receiverDelegate = receiverDelegate;
    }
}
