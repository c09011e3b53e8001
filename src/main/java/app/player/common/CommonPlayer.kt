/*
 * Wraps a replaceable PlayerManager held in playerWrapper behind the BasePlayer API, and also
 * receives that manager's callbacks, because buildPlayConfig registers this object as the player
 * listener. play() loads and checks an encryption index for local entities, then builds a
 * PlayerConfig from the entity, feature config, preferences and header provider, sets up the
 * player, attaches a RenderView and starts playback. setVideoScale() reports a stop reason and
 * tears the player down, while resetPlayer() swaps in a new manager. Most callbacks become
 * displayConfig events carried in bundles, or playbackConfig error events numbered 0 to 4. The
 * prepared flag, uiEntity, renderView and renderHolder are shared by these paths, and the player
 * is bound to the surface only once the RenderView reports the surface as created.
 */
package app.player.common

import am.ProxyStrategy
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import bm.Analytics
import bm.ToastUtils
import com.dravovio.bpl.surface.RenderView
import com.dravovio.ff.app.player.core.viewmodel.PlayerViewModel
import com.dravovio.library.encrypt.EncryptIndex
import com.dravovio.md.database.entity.video.VideoHistoryInfo
import com.dravovio.plus.android.R
import dj.AppLogger
import eh.AudioTrackInfo
import eh.CaptionInfo
import fm.PlayerEventHandler
import hk.DisplayConfig
import hk.EventBundles
import i8.DataSource
import app.player2.PlayerComponents
import app.player2.PlayerConfig
import app.player2.PlayerManager
import java.io.File
import jk.ExtraHeaderProvider
import jk.PlayerFeatureConfig
import kotlin.math.abs
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import lh.PlatformUtils
import lk.PlaybackReporter
import lk.PlayerSourceResolver
import lk.PlayerUrlUtils
import lr.ServiceLocator
import org.json.JSONException
import org.json.JSONObject
import pk.EncryptIndexLoader
import rm.PlayerConfigProvider
import vg.MediaSource
import wj.PlayerUiEntity
import zj.PlayerCoordinator

/**
 * 播放器包装类，对播放器操作的封装，供外部调用
 * @param _context 上下文
 */
class CommonPlayer(private val _context: Context) : BasePlayer(), PlayerEventHandler {
    /**
     * Entity of the latest play() call that passed the index checks; the reporting callbacks skip
     * reporting while it is null.
     */
    private var uiEntity: PlayerUiEntity? = null
    /**
     * Loaded only for local entities and reset to null otherwise; buildPlayConfig reads this
     * field, so play() must assign it before building the config.
     */
    private var encryptIndex: EncryptIndex? = null

    /**
     * Set after setupPlayer in play() and cleared by setVideoScale() and resetPlayer();
     * setVideoScale() returns at once while it is false.
     */
    private var prepared = false

    /**
     * 是否首帧已显示
     */
    private var firstFrameRendered = false

    /**
     * 视频宽度
     */
    private var videoWidth: Int = 0

    /**
     * 视频高度
     */
    private var videoHeight: Int = 0

    /**
     * display error tips
     */
    private var unsupportedAudioName: String? = null

    /**
     * Created by attachRenderView() from the player core and nulled by releaseRenderView();
     * isSurfaceReady() treats null as ready for a new view.
     */
    private var renderView: RenderView? = null
    /**
     * Set only by renderCallback when the surface is created, and cleared on surface destroy, in
     * attachRenderView() and in setVideoScale().
     */
    private var renderHolder: RenderView.RenderHolder? = null

    override fun getVideoHeight(): Int {
        return playerWrapper.getVideoHeight()
    }

    override fun getSubtitle(): CaptionInfo? {
        return playerWrapper.playerCoreInstance.cc
    }

    override fun onBuffering(percent: Int) {
        // The value is kept in videoWidth, which sendVideoSizeEvent sends as int_arg1; the event
        // goes out only once the manager reports it is initialized.
        videoWidth = percent
        if (isPlayerInitialized()) {
            sendVideoSizeEvent()
        }
    }

    override fun onEnd() {
        // Both sizes return to 0 before the end event, so the next size event starts from zeros.
        videoHeight = 0
        videoWidth = 0
        displayConfig?.onPlayerEvent(DisplayConfig.EVENT_END, null)
    }

    /**
     * 重新创建播放器
     */
    override fun resetPlayer() {
        // Clearing prepared makes setVideoScale() a no-op until the next play(); the old manager
        // is destroyed before its replacement is created, and renderView and renderHolder are left
        // untouched.
        prepared = false
        playerWrapper.destroy()
        playerWrapper = PlayerManager(_context)
    }

    override fun selectAudioTrack(audioTrackId: String) {
        playerWrapper.selectAudioTrack(audioTrackId)
    }

    override fun getVideoWidth(): Int {
        return playerWrapper.getVideoWidth()
    }

    override fun onViewReady(view: View?) {
        if (view != null) {
            //如果已经添加，需要先移除，避免报错
            view.parent?.let {
                (it as ViewGroup).removeView(view)
            }
            // A null view is ignored; surfaceCallback receives the view only after it has been
            // detached, since Android refuses to add a view that still has a parent.
            surfaceCallback?.invoke(view)
        }
    }

    override fun isPlaying(): Boolean {
        return playerWrapper.isPlaying()
    }

    override fun switchToSubtitle(path: String) {
        playerWrapper.setSubtitle(path)
    }

    override fun onHeaderReady(unsupportedAudioName: String?) {
        this.unsupportedAudioName = unsupportedAudioName
    }

    /**
     * 播放资源
     * @param playerUiEntity 播放实体
     * @param useInternalSurface 是否使用内部的SurfaceView
     */
    override fun play(playerUiEntity: PlayerUiEntity, useInternalSurface: Boolean) {
        // Reset here so onDecoderInit reports false until the new source renders its first frame.
        firstFrameRendered = false
        // 只在非网络文件时才读取.index文件
        if (playerUiEntity.isLocal()) {
            // The second argument is passed as false; remote entities never get an index, so the
            // checks below apply only to local files.
            encryptIndex = EncryptIndexLoader.load(playerUiEntity.getVideoInfo().getPath(), false, _context)
        } else {
            encryptIndex = null
        }
        // Copied to a local so the null check allows a smart cast on the mutable field.
        val index: EncryptIndex? = encryptIndex
        if (index != null) {
            // A failed check raises error event 3 and returns before setupPlayer, so neither
            // prepared nor uiEntity changes.
            if (!index.isVerifySuccess()) {
                playbackConfig?.onErrorEvent(3)
                return
            }
            if (!encryptIndex!!.isDecryptVersionFit()) {
                // Error event 4 likewise stops before any player setup.
                playbackConfig?.onErrorEvent(4)
                return
            }
        }

        // buildPlayConfig reads encryptIndex, which is why the index is loaded above first.
        playerWrapper.setupPlayer(buildPlayConfig(playerUiEntity))
        prepared = true

        playerWrapper.setVideoAreaSize(-1, -1)
        //确保surfaceView准备好后，再添加
        if (useInternalSurface || isSurfaceReady()) {
            releaseRenderView()
            attachRenderView()
        }

        // Assigned only after setup, so a play() rejected by the index checks keeps the previous
        // entity for reporting.
        uiEntity = playerUiEntity

        playerWrapper.startPlayback(PlaybackReporter.createReportInfo(playerUiEntity))
    }

    override fun onException(e: Exception?) {
        super.onException(e)
        // A null exception is logged with its message as the text null.
        AppLogger.d(TAG, "onChangeUrl : ${e?.message}")
    }

    override fun onSeekRange(seekStart: Int, seekEnd: Int) {
        playerDelegate.onSeekRange(seekStart, seekEnd)
    }

    /**
     * The player is bound in onSurfaceCreated because a RenderHolder exists only once the surface
     * does; onSurfaceDestroy only drops the holder and does not unbind the player.
     */
    private val renderCallback = object : RenderView.RenderCallback {
        override fun onSurfaceCreated(renderHolder: RenderView.RenderHolder, width: Int, height: Int) {
            AppLogger.d(TAG, "onSurfaceCreated : width = $width, height = $height")
            this@CommonPlayer.renderHolder = renderHolder
            bindPlayerToHolder(this@CommonPlayer.renderHolder)
        }

        override fun onSurfaceChanged(renderHolder: RenderView.RenderHolder, format: Int, width: Int, height: Int) {
        }

        override fun onSurfaceDestroy(renderHolder: RenderView.RenderHolder) {
            AppLogger.d(TAG, "onSurfaceDestroy...")
            this@CommonPlayer.renderHolder = null
        }
    }

    /**
     * Looked up once when the object is built and may be null; buildPlayConfig installs
     * ProxyDataSource only when isEnabled() returns true.
     */
    private var proxyStrategy: ProxyStrategy? = ServiceLocator.get(ProxyStrategy::class.java)

    override fun onQuality(quality: Int) {
        val bundle = EventBundles.obtain()
        // The quality value travels under the int_data key.
        bundle.putInt("int_data", quality)
        displayConfig?.onPlayerEvent(DisplayConfig.EVENT_QUALITY, bundle)
    }

    override fun isSupportedPlatform(): Boolean {
        return PlatformUtils.isSupported()
    }

    override fun onRelease() {
        displayConfig?.onPlayerEvent(DisplayConfig.EVENT_RELEASE)
    }

    /**
     * This always returns true after raising error event 0 with the message, type, code and count.
     */
    override fun shouldRetry(type: Int, errorCode: Int, message: String?, count: Int): Boolean {
        // The error report needs an entity from play(), but the error event below is raised either
        // way.
        uiEntity?.let {
            PlaybackReporter.reportError(it, playerWrapper)
        }
        val bundle = EventBundles.obtain()
        bundle.putString("string_data", message)
        bundle.putInt("int_arg1", type)
        bundle.putInt("int_arg2", errorCode)
        bundle.putInt("int_arg3", count)
        playbackConfig?.onErrorEvent(0, bundle)
        return true
    }

    override fun onFormatReady(captionInfo: CaptionInfo?) {
        super.onFormatReady(captionInfo)
        // The base class handles the caption first; here a plain Bundle carries it as
        // serializable_data.
        displayConfig?.onPlayerEvent(DisplayConfig.EVENT_CAPTION_READY, Bundle().apply {
            putSerializable("serializable_data", captionInfo)
        })
    }

    override fun showController() {
        playerDelegate.showController()
    }

    override fun onStatus(what: Int) {
        displayConfig?.onPlayerEvent(DisplayConfig.EVENT_STATUS, null)
    }

    override fun setVolume(audioVolume: Float, lastVolume: Float) {
        playerWrapper.setVolume(audioVolume, lastVolume)
    }

    override fun selectTrack(trackId: String): Boolean {
        return playerWrapper.isSupportedUrl(trackId)
    }

    override fun onDecoderInit() {
        val bundle = EventBundles.obtain()
        // bool_data tells whether a frame has been rendered since the last play(), so a decoder
        // init after playback has started sends true.
        bundle.putBoolean("bool_data", firstFrameRendered)
        displayConfig?.onPlayerEvent(DisplayConfig.EVENT_DECODER_INIT, bundle)
    }

    override fun getAudioSessionId(): Int {
        return playerWrapper.getAudioSessionId()
    }

    override fun setRepeatMode(mode: Int) {
        playerWrapper.setVideoLayout(mode)
    }

    override fun getBufferPercentage(): Int {
        return playerWrapper.getBufferPercentage()
    }

    /**
     * With stats, the result is playedTime plus the distance between the current position and
     * stats.startPosition; for example playedTime 10000, startPosition 5000 and position 8000 give
     * 13000, and abs makes a backward seek to 2000 also add 3000. Without stats it falls back to
     * the base class.
     */
    override fun getState(): Int {
        val stats = playerWrapper.getStatsInfo()
        if (stats != null) {
            val distance = abs(playerWrapper.getCurrentPosition() - stats.startPosition)
            return (stats.playedTime + distance).toInt()
        }
        return super.getState()
    }

    override fun isHardwareAudioOnly(): Boolean {
        return playerWrapper.isHardwareAudioOnly()
    }

    override fun attachSurface(textureView: TextureView, handler: Handler) {
        playerWrapper.attachFrameView(textureView, handler)
    }

    override fun setMuted(isMuteAudio: Boolean) {
        playerWrapper.setLooping(isMuteAudio)
    }

    override fun hideController() {
        playerDelegate.hideController()
    }

    override fun isControllerShowing(): Boolean {
        return playerDelegate.isControllerShowing()
    }

    override fun onResize(video: Int, audio: Int) {
        displayConfig?.onPlayerEvent(DisplayConfig.EVENT_RESIZE, null)
    }

    override fun onBufferStart() {
        displayConfig?.onPlayerEvent(DisplayConfig.EVENT_BUFFER_START, null)
    }

    override fun onRenderedFirstFrame() {
        // The flag is set before reporting, so an onDecoderInit that follows sees true.
        firstFrameRendered = true
        uiEntity?.let {
            PlaybackReporter.reportFirstFrame(it, playerWrapper)
        }

        displayConfig?.onPlayerEvent(DisplayConfig.EVENT_RENDERED_FIRST_FRAME, null)
    }

    override fun getSource(): MediaSource? {
        return playerWrapper.getTrackInfo()
    }

    /**
     * Receives the controller show/hide calls and the seek-range, dimension, mute and prepared
     * callbacks.
     */
    private val playerDelegate = PlayerCoordinator()

    override fun onCueList(list: List<AudioTrackInfo>?) {
        displayConfig?.onPlayerEvent(DisplayConfig.EVENT_CUE_LIST, Bundle().apply {
            // Track ids become strings in list order; a null list sends an empty array rather than
            // omitting the key.
            putStringArray("string_array", list?.map { it.id.toString() }?.toTypedArray() ?: emptyArray())
        })
    }

    /**
     * Replaced by resetPlayer(), so every delegating method reads whichever manager is current at
     * call time.
     */
    private var playerWrapper: PlayerManager = PlayerManager(_context)

    override fun setPlaybackSpeed(speed: Float) {
        playerWrapper.setScale(speed)
    }

    override fun getDuration(): Int {
        return playerWrapper.getDuration().toInt()
    }

    override fun getCurrentPosition(): Int {
        return playerWrapper.getCurrentPosition()
    }

    override fun getPlayerType(): Int {
        return playerWrapper.getPlayerType()
    }

    override fun pause() {
        playerWrapper.pausePlayback()
    }

    override fun resume() {
        playerWrapper.resumePlayback()
    }

    override fun stopPlayback() {
        // Stop is reported with reason normal together with play end, but only when an entity
        // exists; the manager's replay() is called either way.
        uiEntity?.let {
            PlaybackReporter.reportStop(it, playerWrapper, "normal")
            PlaybackReporter.reportPlayEnd(it, playerWrapper)
        }

        playerWrapper.replay()
    }

    override fun seekTo(msec: Int) {
        playerWrapper.seekTo(msec)
    }

    override fun isSeekable(): Int {
        return playerWrapper.isSeekable()
    }

    override fun isReady(): Boolean {
        return playerWrapper.isHardwareDecodeType()
    }

    override fun isBuffering(): Boolean {
        return playerWrapper.isBuffering()
    }

    override fun onHost(errCodeInfo: String) {
        try {
            // Reads the integer under key 1004; for example a value of 50000 raises error event 2
            // while 40300 raises nothing. A missing key or malformed JSON throws JSONException,
            // which is caught so no event is sent.
            val code = JSONObject(errCodeInfo).getInt("1004")
            if (code !in arrayOf(40100, 40200, 40300, 40400)) {
                playbackConfig?.onErrorEvent(2)
            }
        } catch (e: JSONException) {
        }
    }

    override fun onEmpty() {
        super.onEmpty()
        // The base handling runs first, and the empty report needs an entity from play().
        uiEntity?.let {
            PlaybackReporter.reportEmpty(it, playerWrapper)
        }
    }

    override fun hardCodecUnSupport(errorType: Int, errorMsg: String?) {
        // Error event 1 carries the error type as int_data and the message as string_data.
        playbackConfig?.onErrorEvent(
            1,
            Bundle().apply {
                putInt("int_data", errorType)
                putString("string_data", errorMsg)
            }
        )
    }

    override fun onPlaybackEnd() {
        displayConfig?.onPlayerEvent(DisplayConfig.EVENT_PLAYBACK_END, null)
    }

    override fun onCurrentFrame(bitmap: Bitmap?) {
        super.onCurrentFrame(bitmap)
        // MainScope runs on the main dispatcher, so displayConfig gets the frame event on the main
        // thread whatever thread this callback uses.
        MainScope().launch {
            displayConfig?.onPlayerEvent(DisplayConfig.EVENT_CURRENT_FRAME, EventBundles.obtain().apply {
                putParcelable("parcelable_data", bitmap)
            })
        }
    }

    override fun adjustTimestamp(timestamp: Long) {
        playerWrapper.seekToMillis(timestamp)
    }

    override fun setBufferDuration(bufferDurationMs: Long) {
        playerWrapper.setSubtitleOffset(bufferDurationMs)
    }

    override fun onFormatChange(audioTrackExist: Boolean, format: MediaSource?, dtsSupport: Boolean) {
        // A null format returns before any event or audio check.
        if (format == null) return
        displayConfig?.onPlayerEvent(DisplayConfig.EVENT_FORMAT_CHANGE, EventBundles.obtain().apply {
            putSerializable("serializable_data", format)
            putBoolean("bool_arg1", audioTrackExist)
            putBoolean("bool_arg2", dtsSupport)
        })
        // 是否存在非eac3/true-hd的音轨
        val audioTracks = format.audioTracks
        // Becomes true if any track's mime type is not audio/eac3, audio/eac3-joc or
        // audio/true-hd; for example tracks eac3 and aac give true, while a list with only
        // true-hd, or a null or empty list, stays false.
        var hasSupportedAudio = false
        if (audioTracks != null && audioTracks.size > 0) {
            for (track in audioTracks) {
                val mimeType = track.mimeType
                if (mimeType != "audio/eac3" && mimeType != "audio/eac3-joc" && mimeType != "audio/true-hd") {
                    hasSupportedAudio = true
                }
            }
        }
        // The tip needs a name stored by onHeaderReady and no playable track; clearing the name
        // afterwards shows it only once per header, together with one analytics report.
        if (!TextUtils.isEmpty(unsupportedAudioName) && !hasSupportedAudio) {
            val toast = _context.resources.getString(R.string.not_supported_eac3_tip)
            ToastUtils.show(String.format(toast, unsupportedAudioName))
            unsupportedAudioName = null
            Analytics.report(
                "type" to "video",
                "from" to "video_play",
                "act" to "eac3_not_supported"
            )
        }
    }

    override fun onDimension(width: Int, height: Int) {
        playerDelegate.onDimension(width, height)
    }

    override fun onMuteChanged(isMute: Boolean, isChangeVolume: Boolean) {
        playerDelegate.onMuteChanged(isMute, isChangeVolume)
    }

    override fun setAudioGain(track: Int, gain: Float) {
        playerWrapper.setAudioGain(track, gain)
    }

    override fun stopFrameGrab() {
        playerWrapper.stopFrameGrab()
    }

    override fun setVideoScale(scaleType: Int) {
        // Teardown runs only once per prepared player; later calls return until play() sets
        // prepared again.
        if (!prepared) {
            return
        }
        uiEntity?.let {
            // Reason mapping: 0 normal, 1 switch, 2 complete, 3 download_ffmpeg_success, 4 error,
            // and any other value normal; the stop is reported only when an entity exists.
            val reason = when (scaleType) {
                0 -> {
                    "normal"
                }
                1 -> {
                    "switch"
                }
                2 -> {
                    "complete"
                }
                3 -> {
                    "download_ffmpeg_success"
                }
                4 -> {
                    "error"
                }
                else -> {
                    "normal"
                }
            }
            PlaybackReporter.reportStop(it, playerWrapper, reason)
        }
        // The manager is destroyed but not replaced, and the render view is released after it,
        // with the holder dropped to match.
        playerWrapper.destroy()
        releaseRenderView()

        renderHolder = null
        prepared = false
    }

    private fun releaseRenderView() {
        // The callback is detached before release so later surface callbacks from this view no
        // longer touch renderHolder.
        renderView?.setRenderCallback(null)
        renderView?.release()
        renderView = null
    }

    override fun onSkip() {
        displayConfig?.onPlayerEvent(DisplayConfig.EVENT_SKIP)
    }

    /**
     * Gates the video size events, which are sent only after the manager is initialized.
     */
    fun isPlayerInitialized(): Boolean {
        return playerWrapper.isInitialized()
    }

    override fun setDelayBeat(delayBeat: Long) {
        // Returns early only when both the new value and the stored height are 0; for example 0
        // with a stored 720 still stores 0 and sends the event. Longs are truncated by toInt.
        if (delayBeat == 0L && delayBeat == videoHeight.toLong()) {
            return
        }
        videoHeight = delayBeat.toInt()
        if (isPlayerInitialized()) {
            sendVideoSizeEvent()
        }
    }

    override fun onSeek(second: Long) {
        playerWrapper.setFrameOffset(second)
    }

    override fun onAudioSessionId(audioSessionId: Int) {
        super.onAudioSessionId(audioSessionId)

        displayConfig?.onPlayerEvent(DisplayConfig.EVENT_AUDIO_SESSION_ID, EventBundles.obtain().apply {
            putInt("int_data", audioSessionId)
        })
    }

    override fun onMessageEnd() {
        displayConfig?.onPlayerEvent(DisplayConfig.EVENT_MESSAGE_END, null)
    }

    override fun onStop() {
        playerWrapper.requestCurrentFrame()
    }

    override fun onIdle() {
        displayConfig?.onPlayerEvent(DisplayConfig.EVENT_IDLE, null)
    }

    override fun onFlush() {
        displayConfig?.onPlayerEvent(DisplayConfig.EVENT_FLUSH, null)
    }

    override fun setPlayScale(scale: Float) {
        playerWrapper.setPlaySpeed(scale)
    }

    override fun onPrepared() {
        playerDelegate.onPrepared()
    }

    override fun startFrameGrab() {
        playerWrapper.startFrameGrab()
    }

    /**
     * 是否有surface
     * @return  boolean
     */
    private fun isSurfaceReady(): Boolean {
        // False only while a RenderView exists and is not yet released, so attachRenderView()
        // never builds a second live view.
        return renderView?.isReleased() ?: true
    }

    private fun buildPlayConfig(entity: PlayerUiEntity): PlayerConfig {
        val featureConfig = ServiceLocator.get(PlayerFeatureConfig::class.java)
        // Decode type 0 on Android O and later, or whenever soft decoding is disabled; 1 only
        // below O with soft decoding enabled.
        val decodeType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || !featureConfig.isSoftDecodeEnabled()) {
            0
        } else {
            1
        }
        // The map is created lazily, so it stays null for an empty header object or a parse
        // failure; any exception is logged and keeps the entries read so far.
        var customHttpHeader: MutableMap<String, String>? = null
        try {
            val headerMap = JSONObject(PlayerUrlUtils.getHttpHeader(entity.getVideoInfo()))
            val headerCount = headerMap.length()
            for (i in 0 until headerCount) {
                if (customHttpHeader == null) {
                    customHttpHeader = HashMap()
                }
                val key = headerMap.names().getString(i)
                val value = headerMap.getString(key)
                customHttpHeader[key] = value
            }
        } catch (e: Exception) {
            AppLogger.e("PlayerWrapperUtil", e.message)
        }

        // DNS type 2000 for a direct source, 1008 when the view model reports source type 1, and
        // 1004 otherwise; the direct-source check wins.
        val httpDnsType = if (PlayerUrlUtils.isDirectSource(entity.getVideoInfo())) {
            2000
        } else if (PlayerViewModel.getSourceType(entity) == 1) {
            1008
        } else {
            1004
        }
        // The resume position comes from history only when resume play is enabled; otherwise
        // playback starts at 0.
        val historyInfo: VideoHistoryInfo? = if (featureConfig.isResumePlayEnabled())
            entity.getVideoInfo().getHistoryInfo() else null
        val startPos = historyInfo?.getCurrentPos() ?: 0L
        //是否尝试ffmpeg解析
        val parseFFmpegStream =
            PlayerConfigProvider.getPreferences("player_ui", "core").getBoolean("ffmpeg_parse_enable", true)

        val parseFFmpegMatroaStream =
            PlayerConfigProvider.getPreferences("player_ui", "core").getBoolean("ffmpeg_parse_format_matroa_enable", true)
        val fastStart = ServiceLocator.get(PlayerFeatureConfig::class.java).isFastStartEnabled()
        // MP4 header parsing is turned off when resuming from a position above 0, and otherwise
        // follows the preference, which defaults to true.
        val parseMp4Header = if (startPos > 0) {
            false
        } else {
            PlayerConfigProvider.getPreferences("player_ui", "core").getBoolean("mp4_parse_enable", true)
        }

        val builder = PlayerConfig.PlayerConfigBuilder()
        // Source URLs, cache flags and cache key are written to the builder before the chained
        // setters run.
        fillSourceParams(entity, builder)
        return builder
            .setPlayerListener(this) //播放监听回调
            .setDecodeType(decodeType) //解码类型
            .setParseFFmpegStream(parseFFmpegStream) //是否使用ffmpeg解析流信息
            .setHttpHeader(ServiceLocator.get(ExtraHeaderProvider::class.java)?.getExtraHeader() ?: emptyMap())
            .setParseFFmpegMatroaStream(parseFFmpegMatroaStream)
            .setFastStart(fastStart)
            .setParseMp4Header(parseMp4Header) // 是否parse 信息
            .setHttpHeader(customHttpHeader) //设置自定义http header
            .setHttpDnsType(httpDnsType) //dns类型
            .setStartPosition(startPos.toInt()) //seek到开始处
            .setEncryptIndex(encryptIndex) //填充.index加密文件的信息
            .setSubtitlePath(run {
                // The subtitle path comes from history even when resume is disabled, and is used
                // only if it is non-empty and the file exists.
                val path = entity.getVideoInfo().getHistoryInfo()?.getSubbtitlePath()
                if (path != null && path.length > 0 && File(path).exists()) {
                    return@run path
                } else {
                    return@run null
                }
            })
            .setDataSourceFactory(
                if (proxyStrategy?.isEnabled() == true) {
                    // Each data source the factory creates is a new ProxyDataSource over the
                    // single proxyStrategy.
                    object : DataSource.Factory {
                        override fun createDataSource(): DataSource {
                            return ProxyDataSource()
                        }
                    }
                } else {
                    null
                }
            )
            .setComponents(PlayerComponents.create())
            .setBackgroundPlay(false) //是否为后台播放
            .build() //构建完整配置
    }

    /**
     * Every call is forwarded to the single shared proxyStrategy instance, so all ProxyDataSource
     * objects read through the same ProxyStrategy.
     */
    inner class ProxyDataSource : DataSource {
        override fun open(uri: Uri): Long {
            // The non-null assertion relies on this class being created only through the factory
            // above, which exists only when proxyStrategy was non-null and enabled.
            return proxyStrategy!!.open(uri)
        }

        override fun close() {
            proxyStrategy!!.close()
        }

        override fun length(): Long {
            return proxyStrategy!!.length()
        }

        override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
            return proxyStrategy!!.read(buffer, offset, length)
        }

        override fun seek(position: Long) {
            proxyStrategy!!.seek(position)
        }
    }

    /**
     * 填充播放地址、音频地址等资源参数
     */
    private fun fillSourceParams(entity: PlayerUiEntity, builder: PlayerConfig.PlayerConfigBuilder) {
        // When the header provider is registered and supports a local proxy, the proxy URL is
        // played, the original path is recorded and caching is off; otherwise caching is switched
        // on only for cacheable entities and never explicitly off.
        val realVideoSource: String?
        if (ServiceLocator.get(ExtraHeaderProvider::class.java) != null &&
            ServiceLocator.get(ExtraHeaderProvider::class.java).isSupportLocalProxy(entity)
        ) {
            realVideoSource = ServiceLocator.get(ExtraHeaderProvider::class.java).generateLocalProxyUrl(entity)
            builder.setOriginalPath(entity.getVideoInfo().getPath())
            builder.setCacheEnable(false)
        } else {
            if (entity.isOnline()) {
                // An online entity without a URL gets an empty string here.
                realVideoSource = entity.getOnlineUrl() ?: ""
            } else {
                realVideoSource = entity.getPlayUrl()
            }
            if (entity.isCacheable()) {
                builder.setCacheEnable(true)
            }
        }
        val audioSource = entity.getVideoInfo().getAudioPath() ?: ""

        // The audio path becomes a second URL only when both strings are non-empty; for example an
        // empty audio path leaves a one-element array.
        val videoSource: Array<String?> = if (!TextUtils.isEmpty(realVideoSource) && !TextUtils.isEmpty(audioSource)) {
            arrayOf(realVideoSource, audioSource)
        } else {
            arrayOf(realVideoSource)
        }
        val uri = videoSource[0]
        // The cache key is derived from the first URL only, even when an audio URL follows it.
        builder.setCacheKey(PlayerSourceResolver.getCacheKey(entity, uri!!))
        builder.setUrls(videoSource)
    }

    /**
     * 绘制RenderView
     */
    fun attachRenderView() {
        // Returns while a live view exists, so callers release the old view first, as play() does.
        if (!isSurfaceReady()) {
            return
        }

        // Cleared so a holder from the previous view is not reused; the new holder arrives through
        // renderCallback.
        renderHolder = null
        val view = playerWrapper.playerCoreInstance.player.createRenderView()
        view?.apply {
            setRenderCallback(renderCallback)
            val contentView = getRenderView()
            val viewParent = contentView?.parent
            if (viewParent != null) {
                (viewParent as ViewGroup).removeView(contentView)
            }
            // The content view is detached from any parent before viewCallback adds it, and
            // renderView is assigned even when the core returns no view.
            viewCallback?.invoke(contentView)
        }
        renderView = view
    }

    /**
     * 绑定当前的player 到holder -> renderView 中
     */
    private fun bindPlayerToHolder(holder: RenderView.RenderHolder?) {
        // Binds whichever manager is current, so a manager swapped in by resetPlayer() is bound
        // only on the next surface creation.
        holder?.bindPlayer(playerWrapper.playerCoreInstance.player)
    }

    /**
     * 发送videoSize到core
     */
    private fun sendVideoSizeEvent() {
        // Sends the stored width and height as int_arg1 and int_arg2, which are zero after onEnd.
        displayConfig?.onPlayerEvent(DisplayConfig.EVENT_VIDEO_SIZE, EventBundles.obtain().apply {
            putInt("int_arg1", videoWidth)
            putInt("int_arg2", videoHeight)
        })
    }

    companion object {
        private const val TAG = "CommonPlayer"
    }

}
