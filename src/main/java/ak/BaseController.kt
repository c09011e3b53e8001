package ak

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistryOwner
import bk.DefaultReceiverDelegate
import ek.PlayerLifecycle
import kotlinx.coroutines.CoroutineScope
import player.AssistPlay
import receiver.ProgressListener
import receiver.ReceiverEventListener
import state.GroupValue
import state.PlayerStateGetter
import yj.ReceiverBinder
import yj.ReceiverGroup
import yj.StateGetter
import zj.AssistPlayHost

/**
 * A receiver with a view over the video. Its view is made when it joins the group; while it has
 * taken playback ([start]) the player is paused, and [stop] gives playback back.
 */
abstract class BaseController(val context: Context) : ReceiverBinder, AssistPlayHost, ProgressListener {
    private val delegate = DefaultReceiverDelegate(context)
    private var stateGetter: StateGetter? = null
    private var assistPlay: AssistPlay? = null

    /** The view the page lays over the video. */
    lateinit var view: View
        private set

    val session: PlayerStateGetter get() = stateGetter!!.playerStateGetter
    val eventHub: GroupValue get() = delegate.groupValue
    val lifecycleOwner: LifecycleOwner get() = delegate.lifecycleOwner
    val scope: CoroutineScope get() = delegate.playerLifecycleScope

    abstract fun createView(context: Context): View

    open fun onViewReady() {}

    /** The playing item's position, duration (ms) and buffered percent, while it plays. */
    override fun onProgress(progress: Int, duration: Int, buffer: Int) {}

    /** Takes playback: the player pauses. */
    fun start() {
        assistPlay?.pause()
    }

    /** Gives playback back: the paused player plays on. */
    fun stop() {
        assistPlay?.resume()
    }

    /** Tells the other receivers and the page this controller's result. */
    fun emitEvent(bundle: Bundle) {
        notifyReceiverEvent(controllerEvent, bundle)
    }

    override fun getTag(): String = javaClass.simpleName

    override fun onReceiverBind() {
        view = createView(context)
        onViewReady()
    }

    override fun onReceiverUnBind() {}

    override fun onExtensionBind() {}

    override fun onExtensionUnbind() {}

    override fun onPlayerEvent(event: Int, bundle: Bundle?) {}

    override fun onReceiverEvent(event: Int, bundle: Bundle?) {}

    override fun onErrorEvent(errorCode: Int, bundle: Bundle?) {}

    override fun onPrivateEvent(event: Int, bundle: Bundle?): Bundle? = null

    override fun bindGroup(group: ReceiverGroup) = delegate.bindGroup(group)

    override fun bindLifecycleOwner(owner: LifecycleOwner) = delegate.bindLifecycleOwner(owner)

    override fun bindPlayerLifecycle(lifecycle: PlayerLifecycle) = delegate.bindPlayerLifecycle(lifecycle)

    override fun bindReceiverEventListener(listener: ReceiverEventListener) = delegate.bindReceiverEventListener(listener)

    override fun bindSavedStateRegistryOwner(owner: SavedStateRegistryOwner) = delegate.bindSavedStateRegistryOwner(owner)

    override fun bindStateGetter(stateGetter: StateGetter) {
        this.stateGetter = stateGetter
    }

    override fun bindAssistPlay(assistPlay: AssistPlay) {
        this.assistPlay = assistPlay
    }

    override fun notifyReceiverEvent(event: Int, bundle: Bundle?) = delegate.notifyReceiverEvent(event, bundle)

    override fun notifyReceiverPrivateEvent(tag: String, event: Int, bundle: Bundle?): Bundle? =
        delegate.notifyReceiverPrivateEvent(tag, event, bundle)

    companion object {
        /** A controller's result to the group: {int_data}. */
        const val controllerEvent = -501
    }
}
