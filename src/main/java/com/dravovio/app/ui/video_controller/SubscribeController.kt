/*
 * Shows a subscription prompt over the player once a supported video plays past a configured trial
 * length, and sends taps on it into a login-then-subscribe flow. Each progress report is compared
 * with tryPlayTimeMs; crossing it makes the overlay visible, logs an impression and applies a
 * portrait or landscape ConstraintSet through updateTipLayout. The two constraint sets are cloned
 * from layouts the first time they are needed and reused on later layout-refresh events. A "true"
 * result from the subscribe page hides the overlay, calls stop() and refreshes the stored user in
 * a coroutine. Any other result emits a bundle with int_data 0. A lifecycle observer, added on
 * bind and removed on unbind, calls start() on resume while the overlay is showing.
 */
package com.dravovio.app.ui.video_controller

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.ComponentActivity
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.dravovio.app.bean.User
import com.dravovio.app.databinding.LayoutVipControllerBinding
import com.dravovio.app.ui.FlutterDialogEngineActivity
import com.dravovio.plus.android.R
import ak.BaseController
import display.dp
import bm.expandTouchArea
import utils.ShapeHelper.roundRect
import bm.setOnClick
import util.Analytics
import util.Analytics.track
import app.player.viewmodel.VideoInfoDataHelper
import event.EventBundles
import event.DisplayConfig.PlayerEvent
import kotlinx.coroutines.launch
import navigation.BackHelper
import rm.PlayerConfigProvider
import platform.PlatformUtils
import app.isp.IspFeature
import zf.ApiProvider
import controller.ControllerEvents
import zj.ControllerExtension
import zn.RequestParams

class SubscribeController(context: Context) : BaseController(context), ControllerExtension {

    private lateinit var binding: LayoutVipControllerBinding
    private var portraitConstraints: ConstraintSet? = null
    private var landscapeConstraints: ConstraintSet? = null

    // Trial length, configured in seconds
    private val tryPlayTimeMs: Int by lazy {
        // The preference holds seconds, so the default 3 * 60 becomes 180000 ms; lazy reads it
        // once, and later preference changes are not picked up.
        PlayerConfigProvider.getPreferences("app_ui", "subscribe").getInt("try_play_time", 3 * 60) * 1000
    }

    /**
     * Starting at -1 lets the first progress report, even 0, pass the duplicate check in
     * onProgress.
     */
    private var lastProgress: Int = -1

    override fun getTag(): String {
        return "subscribe"
    }

    /**
     * Both sets are created in the same branch, so a non-null portrait set means the landscape set
     * exists too; the !! uses in updateTipLayout rely on this.
     */
    private fun ensureConstraintSets() {
        if (portraitConstraints == null) {
            portraitConstraints = ConstraintSet()
            landscapeConstraints = ConstraintSet()

            portraitConstraints!!.clone(context, R.layout.d4)
            landscapeConstraints!!.clone(context, R.layout.d5)
        }
    }

    private fun showSubscribeGuide() {
        // start() runs on every call, before the visibility check, so each progress tick past the
        // trial limit calls it again even when the guide is already up.
        start()

        if (binding.root.visibility == View.VISIBLE) {
            return
        }
        val videoInfo = session.videoInfo
        val video = videoInfo?.videoInfo ?: return
        Analytics.track("play_sub_guide", "act" to "imp", "item_id" to video.id)
        ensureConstraintSets()
        binding.apply {
            root.visibility = View.VISIBLE
            updateTipLayout()
        }
        eventHub.putBoolean("controller_visibility", false)
    }

    /**
     * Rewinds the saved history position to 0 for supported videos; when historyInfo is null the
     * comparison is false, the safe-call assignment does nothing, and updatePlayerVideo still
     * runs.
     */
    private fun resetHistoryPosition() {
        val videoInfo = session.videoInfo
        val video = videoInfo?.videoInfo ?: return

        if (!IspFeature.isSupported(videoInfo)) return

        if (video.historyInfo?.currentPos == 0L) return
        video.historyInfo?.currentPos = 0
        VideoInfoDataHelper.updatePlayerVideo(videoInfo)
    }

    private fun loginThenOpenSubscribePage() {
        val activity = Analytics.findActivity(context) ?: return
        // requireVip is given toSubscribePage as its callback.
        IspFeature.requireVip(activity, "player_vip") {
            toSubscribePage()
        }
    }

    private fun openSubscribeFlow() {
        if (PlatformUtils.isLoggedIn()) {
            toSubscribePage()
        } else loginThenOpenSubscribePage()
    }

    private fun toSubscribePage() {
        val activity = Analytics.findActivity(context) ?: return
        FlutterDialogEngineActivity.Companion.launch(activity as ComponentActivity, "/subscribe", emptyMap<String, Any>(), null, false) { result ->
            // The page reports "true" once the subscription went through
            if (result == "true") {
                // The overlay is hidden before stop(), and the user refresh runs in the
                // controller's scope afterwards.
                binding.root.visibility = View.GONE
                stop()
                scope.launch { requestUpdateUser() }
            } else {
                val bundle = EventBundles.obtain()
                bundle.putInt("int_data", 0)
                emitEvent(bundle)
            }
        }
    }

    private fun updateTipLayout() {
        // While the guide is hidden, refresh-layout events do nothing; showSubscribeGuide calls
        // this again after making it visible.
        if (binding.root.visibility != View.VISIBLE) {
            return
        }

        ensureConstraintSets()

        val orientation = context.resources.configuration.orientation
        val constraints = when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                binding.tvTip.setPaddingRelative(60.dp, 40.dp, 60.dp, 16.dp)
                portraitConstraints!!
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                binding.tvTip.setPaddingRelative(0.dp, 0.dp, 0.dp, 22.dp)
                landscapeConstraints!!
            }
            else -> return
        }
        constraints.applyTo(binding.root)
    }

    override fun onExtensionBind() {
        super.onExtensionBind()
        lifecycleOwner.lifecycle.addObserver(_lifecycleEventObserver)
    }

    override fun onExtensionUnbind() {
        super.onExtensionUnbind()
        lifecycleOwner.lifecycle.removeObserver(_lifecycleEventObserver)
    }

    override fun onPlayerEvent(event: Int, bundle: Bundle?) {
        // Only titleChanged and progressChanged fall through to resetHistoryPosition; titleChanged
        // assumes videoInfo is non-null.
        when (event) {
            PlayerEvent.titleChanged -> {
                binding.playerTitle.text = session.videoInfo!!.videoInfo.title
            }
            PlayerEvent.progressChanged -> {}
            else -> return
        }
        resetHistoryPosition()
    }

    override fun onProgress(progress: Int, duration: Int, buffer: Int) {
        val videoInfo = session.videoInfo ?: return
        // Repeated reports of the same position are skipped. Example: with a 180000 ms trial, a
        // report of 180000 on a supported video shows the guide.
        if (progress == lastProgress) {
            return
        }

        lastProgress = progress

        if (IspFeature.isSupported(videoInfo)) {
            if (progress >= tryPlayTimeMs) showSubscribeGuide()
        }
    }

    override fun onReceiverEvent(event: Int, bundle: Bundle?) {
        when (event) {
            ControllerEvents.EVENT_CODE_REFRESH_LAYOUT -> updateTipLayout()

            // Hides the overlay without calling stop(), unlike a successful subscription.
            hideEventCode -> binding.root.visibility = View.GONE
        }
    }

    override fun onViewReady() {
        super.onViewReady()

        binding.titlePart.expandTouchArea(7)

        binding.backBtn.setOnClick {
            track(
                "type" to "video",
                "from" to "video_play",
                "act" to "back"
            )
            BackHelper.back(this@SubscribeController)
        }

        binding.tvSubscribe.setOnClick {
            val videoInfo = session.videoInfo
            val video = videoInfo?.videoInfo ?: return@setOnClick
            Analytics.track("play_sub_guide", "act" to "sub", "item_id" to video.id)
            openSubscribeFlow()
        }
        binding.tvSubscribe.background = roundRect(
            10.dp,
            context.resources.getColor(R.color.colorPrimary)
        )
    }

    override fun createView(context: Context): View {
        val inflater = LayoutInflater.from(context)
        binding = LayoutVipControllerBinding.inflate(inflater, null, false)
        // Glide is skipped only for an Activity that is finishing; other contexts always load the
        // image.
        if (context !is Activity || !context.isFinishing) Glide.with(binding.ivSubscribe)
            .load(R.drawable.p_)
            .centerCrop()
            .into(binding.ivSubscribe)
        // The view starts hidden and only showSubscribeGuide makes it visible.
        binding.root.visibility = View.GONE
        return binding.root
    }

    /**
     * lazy keeps a single instance, so the observer removed in onExtensionUnbind is the same one
     * that was added; it also removes itself on ON_DESTROY.
     */
    private val _lifecycleEventObserver by lazy {
        object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_RESUME -> {
                        if (binding.root.visibility == View.VISIBLE) {
                            start()
                        }
                    }
                    Lifecycle.Event.ON_DESTROY -> {
                        source.lifecycle.removeObserver(this)
                    }
                    else -> {}
                }
            }
        }
    }

    companion object {
        val hideEventCode = ControllerEvents.hideEvent

        /**
         * Saves the fetched user only when the request produced one; failures leave the stored
         * user as it was.
         */
        suspend fun requestUpdateUser() {
            val user = requestUserInfo()
            if (user != null) {
                PlatformUtils.saveUser(user)
            }
        }

        private suspend fun requestUserInfo(): User? {
            return try {
                val api = ApiProvider.getApi()
                // The fetched data takes the current user's token and refreshToken before it is
                // returned. If there is no current user, the !! throws, the catch block takes it,
                // and the result is null.
                api.getUserInfo(RequestParams.getUserInfoParams())?.run {
                    data?.apply {
                        token = PlatformUtils.getCurrentUser()!!.token
                        refreshToken = PlatformUtils.getCurrentUser()!!.refreshToken
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
