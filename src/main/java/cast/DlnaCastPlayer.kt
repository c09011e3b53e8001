/*
 * Drives playback on a DLNA renderer through the shared DlnaManager's AV transport and reports the
 * renderer's state back to a single status listener. play stores the route and model, builds
 * DIDL-Lite metadata, clears any earlier session with release, registers controlListener and
 * starts the poller, then sets the URI and seeks to the model's start position a second later.
 * Transport callbacks update playbackState and the position fields. Every listener or
 * ControlCallback notification except a setUri failure is posted through the MainScope created in
 * play, so nothing is delivered before play or after release cancels that scope.
 */
package cast

import android.content.Context
import androidx.mediarouter.media.MediaRouter
import castdata.CastModel
import castdata.CastTrack
import castdata.PlaybackStatus
import castlistener.ControlCallback
import castlistener.OnCastPlayDestroyListener
import castlistener.PlayerStatusListener
import app.dlna.ActionResult
import dlna.DlnaManager
import dlnalistener.PlaybackListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.AppLogger
import org.fourthline.cling.support.contentdirectory.DIDLParser
import org.fourthline.cling.support.model.DIDLContent
import org.fourthline.cling.support.model.MediaInfo
import org.fourthline.cling.support.model.PositionInfo
import org.fourthline.cling.support.model.Res
import org.fourthline.cling.support.model.TransportState
import org.fourthline.cling.support.model.item.VideoItem
import org.seamless.util.MimeType

class DlnaCastPlayer(val context: Context) : CastPlayer {

    private var onCastPlayDestroyListener: OnCastPlayDestroyListener? = null
    /**
     * Only one status listener is held; adding another replaces the previous one.
     */
    private var playerStatusListener: PlayerStatusListener? = null
    // 0 idle, 1 playing, 2 paused, 3 transitioning, 4 ended, 5 stopped
    private var playbackState : Int = 0

    /**
     * Kept from the most recent play call so getRouteInfo and getCastModel can return the current
     * session.
     */
    private var routeInfo: MediaRouter.RouteInfo? = null

    private var castModel: CastModel? = null
    override var currentPosition: Long = 0
        private set
    override var currentDuration: Long = 0
        private set

    /**
     * Created anew in each play and cancelled by release; every posted notification goes through
     * it, so it is null until the first play.
     */
    private var coroutineScope: CoroutineScope? = null

    override fun getState(): Int {
        return playbackState
    }

    override fun isActive(): Boolean {
        // Only playing (1) and paused (2) count as active; transitioning, ended, stopped and idle
        // do not.
        return playbackState in listOf(
            1,
            2
        )
    }

    override fun addOnCastPlayerStatusListener(listener: PlayerStatusListener) {
        this.playerStatusListener = listener
    }

    override fun isConnected(): Boolean {
        return false
    }

    override fun connect() {

    }

    override fun disconnect() {

    }

    override fun getRouteInfo(): MediaRouter.RouteInfo? {
        return routeInfo
    }

    override fun getTrackList(): ArrayList<CastTrack> {
        return arrayListOf()
    }

    override fun getCastModel(): CastModel? {
        return castModel
    }

    /**
     * The metadata holds one VideoItem whose string fields are all the model's title, with a
     * wildcard MIME type and size 0 on its resource.
     */
    override fun play(routeInfo: MediaRouter.RouteInfo, castModel: CastModel, callback: ControlCallback?) {
        this.routeInfo = routeInfo
        this.castModel = castModel
        val parser = DIDLParser()

        val contentBuilder = DIDLContent()

        val res = Res(MimeType("*", "*"), 0L, castModel.url)
        val item = VideoItem(castModel.title, castModel.title, castModel.title, castModel.title, res)
        contentBuilder.addItem(item)
        var metadataString: String = ""
        try {
            metadataString = parser.generate(contentBuilder)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Must run before the new MainScope is created on the next steps, otherwise it would
        // cancel that scope. It also stops a previous session's poller and its delayed seek from
        // acting on the new media.
        release()
        DlnaManager.getInstance()
            .avTransport?.setStateListener(controlListener)
        DlnaManager.getInstance()
            .avTransport?.startPoller()
        coroutineScope = MainScope()
        DlnaManager.getInstance().avTransport?.setUri(
            castModel.url,
            metadataString
        ) { result: ActionResult ->

            if (result.isSuccess) {
                // The one-second delay gives the renderer time after setUri before the seek to
                // castModel.position is sent.
                coroutineScope?.launch {
                    delay(1000)
                    // This is the coroutine's isActive, not the player's method, so a release
                    // during the delay skips the seek.
                    if (isActive) {
                        seekTo(castModel.position, callback)
                    }
                }
            } else {
                callback?.onError(result.errorMessage, null, null)
            }
        }
    }

    override fun rewind(callback: ControlCallback?) {
        // Elapsed time is read in seconds and scaled to milliseconds before stepping back 10000.
        // For example, 7 s gives 7000 - 10000 = -3000, which is clamped to 0.
        DlnaManager.getInstance()
            .avTransport?.getPositionInfo { p: PositionInfo ->
                val elapsedMs = p.trackElapsedSeconds * 1000
                DlnaManager.getInstance()
                    .avTransport?.seek((elapsedMs - 10000).coerceAtLeast(0)) { result: ActionResult ->
                        handleCallbackState(result, callback)
                    }
            }
    }

    override fun resume(callback: ControlCallback?) {
        DlnaManager.getInstance()
            .avTransport?.play { result: ActionResult ->
                handleCallbackState(result, callback)
            }
    }

    override fun pause(callback: ControlCallback?) {
        DlnaManager.getInstance()
            .avTransport?.pause { result: ActionResult ->
                handleCallbackState(result, callback)
            }
    }

    override fun skipForward(callback: ControlCallback?) {
        // The same seconds-to-milliseconds step as rewind, but adding 10000. For example, 30 s
        // seeks to 40000.
        DlnaManager.getInstance().avTransport?.getPositionInfo { p: PositionInfo ->
            val elapsedMs = p.trackElapsedSeconds * 1000

            DlnaManager.getInstance().avTransport?.seek(elapsedMs + 10000) { result: ActionResult ->
                handleCallbackState(result, callback)
            }
        }
    }

    override fun addOnCastPlayDestroyListener(listener: OnCastPlayDestroyListener) {
        this.onCastPlayDestroyListener = listener
    }

    /**
     * Runs at the start of play and may be called again. After it, handleCallbackState and
     * listener posts do nothing, because the scope is cancelled.
     */
    override fun release() {
        coroutineScope?.cancel()
        DlnaManager.getInstance().avTransport?.setStateListener(null)
        DlnaManager.getInstance().avTransport?.stopPoller()
    }

    override fun seekTo(ms: Long, callback: ControlCallback?) {
        AppLogger.log("DlnaCastPlayer", "seek ${ms}")
        DlnaManager.getInstance().avTransport?.seek(ms) { result: ActionResult ->
            handleCallbackState(result, callback)
        }
    }

    override fun fastForward(callback: ControlCallback?) {
        DlnaManager.getInstance().avTransport?.getVolume { v: Long ->
            DlnaManager.getInstance().avTransport?.setVolume(v + 1) { result: ActionResult ->
                handleCallbackState(result, callback)
            }

        }
    }

    override fun skipBackward(callback: ControlCallback?) {
        DlnaManager.getInstance().avTransport?.getVolume { v: Long ->
            DlnaManager.getInstance().avTransport?.setVolume(v - 1) { result: ActionResult ->
                handleCallbackState(result, callback)
            }
        }
    }

    override fun selectTrack(track: CastTrack, callback: ControlCallback?) {

    }

    override fun setTracks(tracks: ArrayList<CastTrack>, callback: ControlCallback?) {

    }

    /**
     * Re-sends play or pause to match the last state seen from the renderer. Any other state sends
     * nothing.
     */
    override fun syncPlayback() {
        if (playbackState == 1) {
            resume(null)
        } else if (playbackState == 2) {
            pause(null)
        }
    }

    /**
     * The result is reported on the main dispatcher via coroutineScope. If play has not run yet,
     * the callback is dropped because the scope is null.
     */
    private fun handleCallbackState(callbackState: ActionResult, callback: ControlCallback?) {
        coroutineScope?.launch {
            if (callbackState.isSuccess) {
                callback?.onSuccess(null, null)
            } else {
                callback?.onError(callbackState.errorMessage, null, null)
            }
        }
    }

    /**
     * Built once and reused by every play. release detaches it by setting the transport's state
     * listener to null.
     */
    private val controlListener: PlaybackListener by lazy {
        object : PlaybackListener {
            /**
             * Treated the same as a PLAYING transport state.
             */
            override fun onPrepare() {
                playbackState = 1
                coroutineScope?.launch {
                    playerStatusListener?.onChangePlaybackState(1)
                }
            }

            override fun onMetadata(metadata: MediaInfo?) {

            }

            override fun onStateChanged(state: TransportState?) {
                // Each handled state stores its code and then posts the same code to the listener.
                // Null or any unlisted state leaves playbackState unchanged.
                when (state) {
                    TransportState.STOPPED -> {
                        playbackState = 5
                        coroutineScope?.launch {
                            playerStatusListener?.onChangePlaybackState(5)
                        }
                    }
                    TransportState.PAUSED_PLAYBACK -> {
                        playbackState = 2
                        coroutineScope?.launch {
                            playerStatusListener?.onChangePlaybackState(2)
                        }
                    }
                    TransportState.PLAYING -> {
                        playbackState = 1
                        coroutineScope?.launch {
                            playerStatusListener?.onChangePlaybackState(1)
                        }
                    }
                    TransportState.TRANSITIONING -> {
                        playbackState = 3
                        coroutineScope?.launch {
                            playerStatusListener?.onChangePlaybackState(3)
                        }
                    }
                    TransportState.NO_MEDIA_PRESENT -> {
                        playbackState = 0
                        coroutineScope?.launch {
                            playerStatusListener?.onChangePlaybackState(0)
                        }
                    }
                    else -> {
                    }
                }
            }

            override fun onPlaying() {

            }

            override fun onBuffering() {

            }

            override fun onPaused() {

            }

            override fun onStop() {

            }

            /**
             * Ended (4) has no TransportState mapping here; it is set only by this callback.
             */
            override fun onPlayEnd() {
                playbackState = 4
                coroutineScope?.launch {
                    playerStatusListener?.onChangePlaybackState(4)
                }
            }

            override fun onError() {

            }

            override fun onSeekDone(position: Long) {

            }

            override fun onProgressChanged(position: Long, duration: Long) {
                // Both values are scaled by 1000 before being stored and reported, so 42 becomes
                // 42000. This matches the millisecond arithmetic used by rewind and skipForward.
                currentPosition = position * 1000
                currentDuration = duration * 1000
                coroutineScope?.launch {
                    // The posted status carries whatever playbackState holds when the coroutine
                    // runs, along with the scaled position and duration.
                    playerStatusListener?.onSuccess(PlaybackStatus().apply {
                        state = playbackState
                        this.position = position * 1000
                        this.duration = duration * 1000
                    })
                }
            }
        }
    }

    companion object
}
