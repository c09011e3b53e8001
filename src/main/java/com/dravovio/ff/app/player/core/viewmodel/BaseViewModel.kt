/*
 * Gives the player's view-less receivers one base that forwards the group's binding and event
 * calls to a DefaultReceiverDelegate. The delegate holds the group, the owners, the player
 * lifecycle and the event listener. This class keeps the assist player and the state getter
 * itself. The require methods turn a missing binding into IllegalStateException, so they are
 * usable only after the matching bind call has run.
 */
package com.dravovio.ff.app.player.core.viewmodel

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistryOwner
import bk.DefaultReceiverDelegate
import ek.PlayerLifecycle
import ek.PlayerLifecycleScope
import player.AssistPlay
import receiver.ReceiverEventListener
import state.GroupValue
import state.PlayerStateGetter
import yj.ReceiverBinder
import yj.ReceiverDelegate
import yj.ReceiverGroup
import yj.StateGetter
import zj.AssistPlayHost

/**
 * A player receiver without a view (not an androidx ViewModel): it joins the page's ReceiverGroup
 * under [getTag] and reaches the group and the player through what the group binds.
 */
abstract class BaseViewModel(val _context: Context) : ReceiverBinder, AssistPlayHost {
    /**
     * Built from the same context the subclass receives; groupValue, the owners and the group are
     * answered from it.
     */
    private val _delegate: ReceiverDelegate = DefaultReceiverDelegate(_context)
    private var _stateGetter: StateGetter? = null
    /**
     * Set only by bindAssistPlay. A null bind clears it, and requireAssistPlay then throws.
     */
    private var _assistPlay: AssistPlay? = null

    val groupValue: GroupValue
        get() = _delegate.groupValue

    /**
     * Reaches the page's PlayerStateGetter through the bound StateGetter, and is null while no
     * state getter is bound.
     */
    val playerStateGetter: PlayerStateGetter?
        get() = _stateGetter?.playerStateGetter

    val savedStateRegistryOwner: SavedStateRegistryOwner?
        get() = _delegate.savedStateRegistryOwner

    val lifecycleOwner: LifecycleOwner?
        get() = _delegate.lifecycleOwner

    /** Throws when no player lifecycle is bound. */
    val playerLifecycleScope: PlayerLifecycleScope
        get() = _delegate.playerLifecycleScope

    fun requirePlayerStateGetter(): PlayerStateGetter =
        playerStateGetter ?: throw IllegalStateException("not bind an playerStateGetter.")

    fun requireAssistPlay(): AssistPlay =
        _assistPlay ?: throw IllegalStateException("not bind a assistPlay.")

    fun requireSavedStateRegistryOwner(): SavedStateRegistryOwner =
        savedStateRegistryOwner ?: throw IllegalStateException("not bind a savedStateRegistryOwner.")

    /**
     * Unlike the other require methods, this one has no null check of its own; what happens while
     * unbound depends on the delegate.
     */
    fun requireGroup(): ReceiverGroup = _delegate.group

    override fun bindAssistPlay(assistPlay: AssistPlay?) {
        _assistPlay = assistPlay
    }

    override fun bindGroup(group: ReceiverGroup?) = _delegate.bindGroup(group)

    override fun bindLifecycleOwner(owner: LifecycleOwner?) = _delegate.bindLifecycleOwner(owner)

    override fun bindPlayerLifecycle(lifecycle: PlayerLifecycle?) = _delegate.bindPlayerLifecycle(lifecycle)

    override fun bindReceiverEventListener(listener: ReceiverEventListener?) =
        _delegate.bindReceiverEventListener(listener)

    override fun bindSavedStateRegistryOwner(owner: SavedStateRegistryOwner?) =
        _delegate.bindSavedStateRegistryOwner(owner)

    override fun bindStateGetter(stateGetter: StateGetter?) {
        _stateGetter = stateGetter
    }

    override fun notifyReceiverEvent(event: Int, bundle: Bundle?) = _delegate.notifyReceiverEvent(event, bundle)

    override fun notifyReceiverPrivateEvent(tag: String, event: Int, bundle: Bundle?): Bundle? =
        _delegate.notifyReceiverPrivateEvent(tag, event, bundle)

    override fun onErrorEvent(errorCode: Int, bundle: Bundle?) = _delegate.onErrorEvent(errorCode, bundle)

    override fun onPlayerEvent(event: Int, bundle: Bundle?) = _delegate.onPlayerEvent(event, bundle)

    /**
     * Not forwarded to the delegate: receiver events stop here unless a subclass overrides this
     * method.
     */
    override fun onReceiverEvent(event: Int, bundle: Bundle?) {}

    override fun onPrivateEvent(event: Int, bundle: Bundle?): Bundle? = _delegate.onPrivateEvent(event, bundle)

    override fun onExtensionBind() = _delegate.onExtensionBind()

    override fun onExtensionUnbind() = _delegate.onExtensionUnbind()

    override fun onReceiverBind() = _delegate.onReceiverBind()

    override fun onReceiverUnBind() = _delegate.onReceiverUnBind()

    abstract override fun getTag(): String
}
