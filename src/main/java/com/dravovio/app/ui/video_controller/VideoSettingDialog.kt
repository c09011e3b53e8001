/*
 * Builds the player's settings panel: a grid of feature tiles (subtitle, audio track, night mode,
 * screenshot, equalizer), a hardware/software decoder switch, loop-mode buttons and a brightness
 * bar. Most choices are not applied here; they are sent as private events to receivers keyed
 * "player_vm", "playlist_vm", "brightness_vm" and "screenshot_vm". Shared state is read from and
 * written to groupValue. The dialog also listens to groupValue so the loop-mode buttons recolor
 * when "loop_mode" changes. initView must run first: it registers that listener, creates the
 * adapter and then fills the tiles through initSettingItem, and onDetachedFromWindow removes the
 * listener.
 */
package com.dravovio.app.ui.video_controller

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager

import util.Analytics
import util.DrawableUtils
import util.FileUtils
import util.Prefs
import util.ShareUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dravovio.app.ui.fbase.BaseDialog
import com.dravovio.app.ui.video_controller.VideoSettingAdapter.SettingItem
import com.dravovio.ff.app.player.core.controller.dialog.AudioTrackDialog
import com.dravovio.ff.app.player.core.controller.subtitle.ui.SubtitleSettingDialogFragment
import com.dravovio.pl.base.equalizer.EqualizerDialogFragment
import com.dravovio.plus.android.R
import com.player.ui.databinding.PlayerDialogVideoSettingBinding

import app.log.AppLogger

import kotlinx.coroutines.MainScope

import util.ColorCompat

import entity.PlayerUiEntity

import assist.AssistFeature

import state.GroupValue

import playback.AssistPlayManager
import playback.PlayerEvents

import feature.PlayerFeatureConfig

import platform.PlatformUtils

import brightness.BrightnessUtils

import service.ServiceLocator

import display.DisplayUtils

import event.EventBundles

import share.ShareConfig

import dialogbinding.DialogBindings

import bindingcallback.BindingCallbacks

import kotlin.Result

/**
 * 设置菜单
 */
class VideoSettingDialog(context: Context) : BaseLifecycleControllerDialog(context),
    View.OnClickListener,
    GroupValue.Listener {

    /**
     * Created in initView before initSettingItem runs, which depends on this order because
     * initSettingItem dereferences it with !!.
     */
    private var mAdapter: VideoSettingAdapter? = null
    /**
     * Handed to the adapter in initView and then cleared and refilled by initSettingItem. The
     * click handler indexes it by adapter position, so its order must match what is displayed.
     */
    private val mSettingItems: MutableList<SettingItem> = arrayListOf()
    /**
     * Kept as a field, unlike the other tiles, because the click handler compares titles against
     * it in two places.
     */
    private var mSubtitle: SettingItem? = null
    /**
     * Overwritten by initSettingItem from PlayerFeatureConfig, and set to false when no config is
     * registered, so a value assigned from outside before then does not survive.
     */
    var showVideoDecoder = true
    override val layoutId: Int = R.layout.player_dialog_video_setting
    override val binding: PlayerDialogVideoSettingBinding by DialogBindings.viewBinding(
        this,
        BindingCallbacks.empty()
    ) { dialog: BaseDialog ->
        PlayerDialogVideoSettingBinding.bind(DialogBindings.getRootView(dialog))
    }
    /**
     * Read only once, in initView, where it is copied into the adapter. A later change is not
     * passed on by this code.
     */
    var currentPlayerType: Int = 1004

    /**
     * Resets all four loop buttons to white and then highlights the active one. It is called at
     * startup and again from onValueUpdate whenever "loop_mode" changes.
     */
    private fun initLoopModeState() {
        with(binding) {
            tvInOrder.setTextColor(Color.WHITE)
            tvRepeat.setTextColor(Color.WHITE)
            tvShuffle.setTextColor(Color.WHITE)
            tvStop.setTextColor(Color.WHITE)
            // The group value wins. The saved preference is used only as the default, and it falls
            // back to 2 when never saved.
            val loopMode =
                groupValue.getInt(
                    "loop_mode",
                    Prefs.getInt("video_loop_mode", 2)
                )
            // The codes here match onClick: 2 is in order, 1 is stop, 0 is repeat and 3 is
            // shuffle. Any unknown code highlights in order.
            val targetTextView = when (loopMode) {
                2 -> tvInOrder
                1 -> tvStop
                0 -> tvRepeat
                3 -> tvShuffle
                else -> tvInOrder
            }
            targetTextView.setTextColor(ColorCompat.getColor(context, R.color.player_ui_colorPrimary))
        }
    }

    /**
     * Fills mSettingItems and sets up the decoder row. If the player has no videoInfo, it returns
     * early and leaves the list empty with no item click listener.
     */
    @SuppressLint("ResourceAsColor")
    private fun initSettingItem() {
        mSettingItems.clear()
        var title = context.getString(R.string.video_setting_subtitle)
        mSubtitle = SettingItem(R.drawable.ic_video_setting_subtitle, title)
        title = context.getString(R.string.video_setting_audio_track)
        //多音轨
        val audioTrackItem = SettingItem(R.drawable.ic_video_setting_audio_track, title)

        // May be null, in which case decoder switching is hidden. The login branch further down
        // uses config!!.
        val config = ServiceLocator.get(PlayerFeatureConfig::class.java)
        val videoInfo = requirePlayerStateGetter().videoInfo
        videoInfo?: return
        title = context.getString(R.string.video_night_mode)
        //夜间
        val nightModeItem = SettingItem(R.drawable.ic_video_setting_night_mode, title)
        title = context.getString(R.string.video_setting_screenshot)
        //截图
        val screenShotItem = SettingItem(R.drawable.ic_video_setting_screenshot, title)
        title = context.getString(R.string.video_setting_equalizer)
        //均衡器
        val equalizerItem = SettingItem(R.drawable.ic_video_setting_equalizer, title)

        // The adapter's night-mode flag is seeded from groupValue so the tile shows the current
        // state when the panel opens.
        val nightMode = groupValue.getBoolean("night_mode")
        mAdapter!!.setNightMode(nightMode)
        // The tiles are captured here so the handler can identify a click by comparing display
        // titles.
        mAdapter!!.setOnItemClickListener { adapter, _, position ->
            onItemClickListener(
                position,
                audioTrackItem,
                equalizerItem,
                videoInfo,
                nightModeItem,
                screenShotItem,
                adapter
            )
        }
        showVideoDecoder = config?.isVideoDecoderEnabled() ?: false
        videoInfo.let {
            // Order matters because clicks are resolved by position. For a YouTube video the
            // audio-track tile is skipped, so position 1 is night mode instead of audio track.
            mSettingItems.add(mSubtitle!!)

            if (!it.isYoutube) {
                mSettingItems.add(audioTrackItem)
            }

            mSettingItems.add(nightModeItem)

            mSettingItems.add(screenShotItem)
            mSettingItems.add(equalizerItem)
            //根据条件, 是否显示硬解码
            if (showVideoDecoder and !requirePlayerStateGetter().videoInfo!!.isYoutube) {
                // Reached only when decoder switching is enabled and the video is not YouTube. The
                // condition uses infix and, so both operands are evaluated.
                binding.llDecoder.visibility = View.VISIBLE
                // A stored value of 2 selects hardware. Any other value, including a missing one,
                // shows software as selected.
                val select = groupValue.getInt("decoder")
                if (select == 2) {
                    binding.rbHW.isSelected = true
                } else {
                    binding.rbSW.isSelected = true
                }
                binding.rbHW.setOnClickListener { btn ->
                    if (binding.rbSW.isSelected) {
                        notifyReceiverPrivateEvent(
                            "player_vm",
                            PlayerEvents.decoderEvent(), EventBundles.obtain().apply { putInt("int_data", 2) }
                        )
                        Analytics.trackEvent("type" to "video", "from" to "video_play", "act" to "decoder", "state" to "1")
                        binding.rbHW.isSelected = true
                        binding.rbSW.isSelected = false
                    }
                    dismiss()
                }

                //如果 player 初始化以后,修改为显示
                if (requireAssistPlay().player.isPrepared()) {
                    // Software decoding is offered only once the player reports it is prepared.
                    // Otherwise the button is dimmed and given no click listener.
                    binding.rbSW.alpha = 1f
                    binding.rbSW.setOnClickListener {
                        // Switching to software needs a logged-in user. A guest is first sent
                        // through checkLogin, and the switch is attempted only if that succeeds.
                        if (PlatformUtils.isLoggedIn()) {
                            if (binding.rbHW.isSelected) {
                                notifyReceiverPrivateEvent(
                                    "player_vm",
                                    PlayerEvents.decoderEvent(),
                                    EventBundles.obtain().apply { putInt("int_data", 1) }
                                )
                                Analytics.trackEvent(
                                    "type" to "video",
                                    "from" to "video_play",
                                    "act" to "decoder",
                                    "state" to "2"
                                )
                                binding.rbHW.isSelected = false
                                binding.rbSW.isSelected = true
                            }
                            dismiss()
                        } else {
                            // config cannot be null here, because this row is shown only when
                            // config reported the decoder feature as enabled.
                            config!!.checkLogin(context) { success ->
                                if (success) {
                                    // The event is deferred until the lifecycle is resumed, since
                                    // the login flow may have taken the user to another screen.
                                    // dismiss() below runs right after the launch is scheduled.
                                    lifecycleScope.launchWhenResumed {
                                        if (binding.rbHW.isSelected) {
                                            notifyReceiverPrivateEvent(
                                                "player_vm",
                                                PlayerEvents.decoderEvent(),
                                                EventBundles.obtain().apply { putInt("int_data", 1) }
                                            )
                                            Analytics.trackEvent(
                                                "type" to "video",
                                                "from" to "video_play",
                                                "act" to "decoder",
                                                "state" to "2"
                                            )
                                            binding.rbHW.isSelected = false
                                            binding.rbSW.isSelected = true
                                        }
                                    }
                                    dismiss()
                                }
                            }
                        }
                    }
                } else {
                    // With the button dimmed and deselected, the hardware button is the only
                    // active choice until the player is prepared and the panel is reopened.
                    binding.rbSW.alpha = 0.2f
                    binding.rbSW.isSelected = false
                }
            } else {
                // The whole decoder row is hidden for YouTube videos and when the feature is
                // disabled.
                binding.llDecoder.visibility = View.GONE
            }
        }

    }

    /**
     * Handles a tile click by matching the clicked item's title against each tile's title.
     * Subtitle, audio track and equalizer can be taken over by AssistFeature. Every other path
     * opens a dialog or sends an event, and all paths except night mode close the panel.
     */
    private fun onItemClickListener(
        position: Int,
        audioTrackItem: SettingItem,
        equalizerItem: SettingItem,
        videoInfo: PlayerUiEntity,
        nightModeItem: SettingItem,
        screenShotItem: SettingItem,
        adapter: BaseQuickAdapter<*, *>
    ) {
        // Position is used as a direct index into mSettingItems, so the list must mirror the
        // adapter's contents.
        val currentItem = mSettingItems[position]

        // The dialog's own assistPlay is preferred. When it is null, the manager's default is
        // used, and that may also be null, which skips the assist path.
        val assistPlay = if (this.assistPlay == null) {
            AssistPlayManager.instance().defaultPlay()
        } else {
            this.assistPlay
        }

        val title = currentItem.displayTitle
        // Passed to the assist dialog as its result callback. On success the whole click is
        // replayed with the same arguments, and on failure the panel closes.
        val listener: (success: Boolean) -> Unit = { success: Boolean ->
            if (success) {
                onItemClickListener(
                    position,
                    audioTrackItem,
                    equalizerItem,
                    videoInfo,
                    nightModeItem,
                    screenShotItem,
                    adapter
                )
            } else {
                dismiss()
            }
        }
        // Despite its name this is a Boolean. It is true only when AssistFeature.showAssistDialog
        // reports that it handled the click, and in that case the normal handling below is
        // skipped.
        val featureName = when {
            listOf(
                mSubtitle!!.displayTitle,
                audioTrackItem.displayTitle,
                equalizerItem.displayTitle
            ).contains(title) && (assistPlay != null) -> {
                val name = when (title) {
                    mSubtitle!!.displayTitle -> "subtitle"
                    audioTrackItem.displayTitle -> "audio_track"
                    else -> "equalizer"
                }

                // Reading playerLifecycleScope can throw. The error is logged and the assist
                // dialog runs in a fresh MainScope instead.
                val result = try {
                    Result.success(playerLifecycleScope)
                } catch (exception: Throwable) {
                    AppLogger.logError("playerLifecycleScope", exception.toString())
                    Result.failure(exception)
                }
                // 取不到播放器生命周期作用域时退回 MainScope
                val coroutineScope = result.getOrDefault(MainScope())

                AssistFeature.showAssistDialog(
                    name, context, videoInfo, assistPlay!!,
                    coroutineScope, listener
                )
            }

            else -> {
                false
            }
        }
        if (featureName) {
            return
        }
        // Titles are compared in order, so if two tiles ever had the same text the first branch
        // listed here would win.
        when (currentItem.displayTitle) {
            mSubtitle!!.displayTitle -> {
                Analytics.trackEvent(
                    "type" to "video",
                    "from" to "video_play",
                    "act" to "subtitle"
                )
                //字幕
                SubtitleSettingDialogFragment(context).apply {
                    fullScreen = true
                }.show(requireGroup())
                dismiss()
            }

            audioTrackItem.displayTitle -> {
                Analytics.trackEvent(
                    "type" to "video",
                    "from" to "video_play",
                    "act" to "audio_track"
                )
                //音轨
                AudioTrackDialog(context).show(requireGroup())
                dismiss()
            }

            // Night mode only flips the stored flag and the adapter state. The panel stays open so
            // the user can see the tile change.
            nightModeItem.displayTitle -> {
                //护眼模式
                var nightMode = groupValue.getBoolean("night_mode")
                nightMode = !nightMode
                groupValue.putBoolean("night_mode", nightMode)
                mAdapter!!.setNightMode(nightMode)
            }

            // The screenshot itself is taken by whichever receiver handles "screenshot_vm". This
            // dialog only sends the request and closes.
            screenShotItem.displayTitle -> {
                //视频截图
                notifyReceiverPrivateEvent("screenshot_vm",
                    PlayerEvents.screenshotEvent())
                dismiss()
            }

            equalizerItem.displayTitle -> {
                //均衡器
                Analytics.showFragment(
                    EqualizerDialogFragment.newInstance(),
                    context
                )
                dismiss()
            }
        }
        // Redraws the clicked tile, which matters for night mode. It runs even after a branch has
        // dismissed the dialog.
        adapter.notifyItemChanged(position)
    }

    /**
     * Runs setup in the required order: register the groupValue listener, choose the grid, create
     * the adapter, fill the items and then style the controls. It needs playerStateGetter and its
     * videoInfo to be non-null.
     */
    override fun initView(bundle: Bundle?) {
        groupValue.addListener(this)
        val padding = DisplayUtils.dpToPx(context, 16f)
        val paddingSmall = DisplayUtils.dpToPx(context, 10f)
        // Screens with a density above 1.5 get 4 columns with 16 dp padding. A density of exactly
        // 1.5 is not strictly greater, so it gets 3 columns with 10 dp padding.
        when {
            context.resources.displayMetrics.density > 1.5 -> {
                binding.recyclerView.layoutManager = GridLayoutManager(context, 4)
                binding.recyclerView.setPadding(padding, padding, padding, padding)
            }

            else -> {
                binding.recyclerView.layoutManager = GridLayoutManager(context, 3)
                binding.recyclerView.setPadding(paddingSmall, paddingSmall, paddingSmall, paddingSmall)
            }
        }

        // The adapter must exist before initSettingItem, which configures it and attaches its
        // click listener.
        mAdapter = VideoSettingAdapter(mSettingItems)
        binding.recyclerView.adapter = mAdapter
        mAdapter!!.setLimitAdvFeature(
            AssistFeature.isLimitAdvFeature(
                playerStateGetter!!.videoInfo!!
            )
        )
        mAdapter!!.setFavorite(playerStateGetter!!.videoInfo!!.isFavorite)
        mAdapter!!.currentPlayerType = currentPlayerType
        initSettingItem()
        updateOrientation()
        binding.let {
            // The bar's range comes from the platform's maximum brightness, and its starting point
            // is the brightness stored in groupValue.
            it.pbBrightness.max = BrightnessUtils.maxBrightness()
            it.pbBrightness.progress = groupValue.getInt("brightness")
            // Item animations are turned off so that notifyItemChanged after a night-mode toggle
            // redraws the tile without a change animation.
            it.recyclerView.itemAnimator = null
            it.rbHW.setTextColor(
                DrawableUtils.createTextColorStateList(
                    context,
                    ColorCompat.getColor(context, R.color.player_ui_colorPrimary),
                    Color.WHITE
                )
            )
            it.rbSW.setTextColor(
                DrawableUtils.createTextColorStateList(
                    context,
                    ColorCompat.getColor(context, R.color.player_ui_colorPrimary),
                    Color.WHITE
                )
            )
            it.pbBrightness.progressDrawable = DrawableUtils.createProgressDrawable(
                Color.parseColor("#DDDDDD"),
                0,
                0,
                0,
                ColorCompat.getColor(context, R.color.player_ui_colorAccent),
                0
            )
        }
        //播放模式初始化
        initLoopModeState()
        binding.tvInOrder.setOnClickListener(this)
        binding.tvRepeat.setOnClickListener(this)
        binding.tvShuffle.setOnClickListener(this)
        binding.tvStop.setOnClickListener(this)
    }

    /**
     * In portrait the panel spans the full width. In landscape it takes half the screen width,
     * plus 20 dp on screens with a density of 1.5 or lower. For example, a 1280 px wide screen
     * gives 640 px plus the 20 dp.
     */
    override fun getWidth(): Int {
        return if (isPortrait) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            val scaleRate = context.getResources().getDisplayMetrics().density.toDouble()
            var width = DisplayUtils.screenWidth(context) / 2
            if (scaleRate <= 1.5) {
                width += DisplayUtils.dpToPx(context, 20f)
            }
            width
        }
    }

    /**
     * Paired with getWidth: a bottom sheet that wraps its content in portrait, and a full-height
     * side panel in landscape.
     */
    override fun getHeight(): Int {
        return if (isPortrait) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    /**
     * Names "loop_mode" as the one key this dialog reports to the base class, which is the same
     * key onValueUpdate reacts to.
     */
    override fun filterKeys(): Array<String>? {
        return arrayOf("loop_mode")
    }

    override fun getSubTag(): String {
        return "setting_dialog"
    }

    /**
     * Maps the clicked loop button to the codes used in initLoopModeState, and treats any other id
     * as in order (2). Buttons are not recolored here; that happens when groupValue reports the
     * new "loop_mode".
     */
    override fun onClick(v: View?) {
        val mode = when (v!!.id) {
            R.id.tv_shuffle -> 3
            R.id.tv_stop -> 1
            R.id.tv_repeat -> 0
            else -> 2
        }
        notifyReceiverPrivateEvent(
            "playlist_vm",
            PlayerEvents.playlistEvent(), EventBundles.obtain().apply { putInt("int_data", mode) }
        )
    }

    override fun initEvent() {
        // Every progress change is forwarded, whether or not the user caused it, because fromUser
        // is not checked. Releasing the thumb sends a separate stop event.
        binding.pbBrightness.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                notifyReceiverPrivateEvent(
                    "brightness_vm", PlayerEvents.brightnessChangeEvent(),
                    EventBundles.obtain().apply { putInt("int_data", progress) }
                )
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                notifyReceiverPrivateEvent("brightness_vm", PlayerEvents.brightnessStopEvent())
            }
        })
    }

    /**
     * YouTube and local videos are shared as text with a link. For YouTube the link is built from
     * the path used as the video id, and for local videos the path is used as is. All other videos
     * are shared as a file and also logged with size, duration, format and encryption details.
     */
    private fun shareVideo() {
        requirePlayerStateGetter().videoInfo!!.let { playerUiEntity ->
            if (playerUiEntity.isYoutube || playerUiEntity.isLocal) {
                context.run {
                    val url = if (playerUiEntity.isYoutube)
                        "https://m.youtube.com/watch?v=" + playerUiEntity.videoInfo.path
                    else playerUiEntity.videoInfo.path
                    ShareUtils.shareText(this, resources.getString(R.string.video_share_to),
                        resources.getString(R.string.video_share_content) + " " + url, null)
                }
            } else {
                context.run {
                    ShareUtils.shareFile(
                        this,
                        playerUiEntity.videoInfo.path!!,
                        ShareConfig.getShareTarget(this),
                        resources.getString(R.string.video_share_to),
                        null
                    )
                }
                // Integer division drops fractions. For example, a 5,000,000-byte file is reported
                // as size 4, and a durationTime of 90500 becomes time 90. isEncrypted is forced
                // non-null with !!.
                Analytics.trackEventArray(
                    "share_video",
                    ("type" to "video"),
                    ("from" to "video_play_more"),
                    ("size" to (playerUiEntity.videoInfo.size / 1024 / 1024).toString()),
                    ("time" to (playerUiEntity.videoInfo.durationTime / 1000).toString()),
                    ("format" to FileUtils.getExtension(playerUiEntity.videoInfo.path!!)),
                    ("is_encrypt" to if (playerUiEntity.videoInfo.isEncrypted!!) "1" else "0")
                )
            }
            Analytics.trackEvent(
                "type" to "video",
                "from" to "video_play",
                "act" to "play_share"
            )
        }
    }

    /**
     * Balances the addListener in initView, so groupValue stops calling onValueUpdate after the
     * dialog leaves the window.
     */
    override fun onDetachedFromWindow() {
        groupValue.removeListener(this)
        super.onDetachedFromWindow()
    }

    /**
     * Only "loop_mode" is handled, so other groupValue updates do not change this dialog.
     */
    override fun onValueUpdate(key: String, value: Any?) {
        if (key == "loop_mode") {
            initLoopModeState()
        }
    }

}
