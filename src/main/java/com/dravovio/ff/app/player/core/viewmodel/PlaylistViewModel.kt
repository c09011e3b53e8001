/*
 * Steps through a list of videos for the player. It keeps the list, the index of the playing entry
 * and a loop mode, and it answers next, previous, completion, error and earphone-button requests
 * by stopping the player and giving it a new data source. On bind it either reloads a saved
 * playlist from the saved-state registry or may store a list handed in through setPlayList as a
 * temporary playlist. The playlist id, playing index and loop mode are copied into groupValue so
 * onReceiverBind can read them back. The index is recomputed from the player's current video after
 * each data-source change or list replacement.
 */
package com.dravovio.ff.app.player.core.viewmodel

import android.content.Context
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.dravovio.md.database.entity.video.VideoInfo
import com.dravovio.plus.android.R
import controller.ControllerEvents
import download.DownloadTaskRepository
import event.DisplayConfig
import event.EventBundles
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import app.log.AppLogger
import media.MediaSessionManager
import navigation.BackHelper
import player.PlayerConfig
import entity.PlayerUiEntity as PlayerUIEntity
import app.player.viewmodel.VideoInfoDataHelper
import receiver.PlayerEventListener
import receiver.ReceiverEventListener
import stats.Tracker
import util.Analytics
import util.Prefs
import util.RandomPlayHelper
import util.ThreadPools
import util.ToastUtils

class PlaylistViewModel(context: Context) : BaseViewModel(context), ReceiverEventListener,
    PlayerEventListener {

    /**
     * Id of the stored playlist, or empty while none exists. Every assignment is copied into
     * groupValue under "playlist_id"; onExtensionBind creates a temporary playlist only while this
     * is empty.
     */
    internal var _playlistId = ""
        private set(value) {
            field = value
            groupValue.putString("playlist_id", value)
        }
    /**
     * Entries in play order. setPlayList, loadPlaylist and createPlaylist replace the whole list;
     * only add edits it in place.
     */
    internal var _videoList: MutableList<PlayerUIEntity> = ArrayList()

    /**
     * Position of the playing entry in _videoList. indexOf yields -1 when the current video is not
     * in the list, and checkVideoList rejects that value.
     */
    @Volatile
    internal var _currentPlayingIndex: Int = 0

    /**
     * Created by the first initMediaSessionManagerIfNeed call and released and cleared in
     * onExtensionUnbind, so the next bind builds a new one.
     */
    private var _mediaSessionManager: MediaSessionManager? = null

    /**
     * Built on first use, which happens only in loop mode 3, from the keys of whatever _videoList
     * holds at that moment.
     */
    private val _randomPlayHelper by lazy {
        RandomPlayHelper().apply {
            setKeys(_videoList.map { keyForRandomPlay(it) }.toMutableList())
        }
    }

    /**
     * Loop mode as used by changeLoopMode; onReceiverBind replaces this default with the
     * groupValue or Prefs value.
     */
    private var _loopMode: Int = 2

    private var _continuePlay: Boolean = false

    /**
     * Sets the loop mode, sets looping on the player, shows a toast and records the change. Mode
     * -1 cycles to the next mode; any other value is used as given, and values other than 0, 1 or
     * 3 take the loop-all branch.
     */
    private fun changeLoopMode(mode: Int = -1, act: String) {
        // -1 steps on to the mode after the stored one
        val newMode = if (mode == -1) {
            // Cycle order from the stored mode: 1 goes to 2, 2 to 0, 3 to 1, and 0 or anything
            // else to 3. For example, a stored 2 becomes 0, repeat current.
            when (groupValue.getInt("loop_mode", Prefs.getInt("video_loop_mode", 2))) {
                1 -> 2
                2 -> 0
                3 -> 1
                else -> 3
            }
        } else {
            mode
        }
        // Value reported to analytics; it is a separate code from the mode number.
        val state: String
        when (newMode) {
            0 -> {
                // repeat the current video
                requireAssistPlay().player.setLooping(true)
                ToastUtils.show(_context.getString(R.string.video_more_repeat_current))
                state = "2"
            }
            1 -> {
                // play through the list once
                requireAssistPlay().player.setLooping(false)
                _continuePlay = false
                ToastUtils.show(_context.getString(R.string.video_more_loop_none))
                state = "1"
            }
            3 -> {
                // random order
                requireAssistPlay().player.setLooping(false)
                ToastUtils.showRes(R.string.video_more_shuffle)
                state = "4"
            }
            else -> {
                // loop the whole list
                requireAssistPlay().player.setLooping(false)
                _continuePlay = true
                ToastUtils.show(_context.getString(R.string.video_more_loop_all))
                state = "3"
            }
        }
        // Saving to both groupValue and Prefs lets onReceiverBind restore the mode for this group
        // and lets a later player start with it.
        Analytics.trackPlayAction("type" to "video", "from" to "video_play", "act" to act, "state" to state)
        _loopMode = newMode
        groupValue.putInt("loop_mode", newMode)
        Prefs.putInt("video_loop_mode", newMode)
    }

    /**
     * True when the list cannot be read at _currentPlayingIndex: the list is empty, the index is
     * -1, or the index is past the end, such as index 3 with three entries (last index 2).
     */
    private fun checkVideoList() =
        (_videoList.isEmpty() || _currentPlayingIndex == -1 || _currentPlayingIndex > _videoList.size - 1)

    private var _createPlaylistJob: Job? = null

    /**
     * Starts a background job that stores _videoList as a temporary playlist, and meanwhile sets
     * initInfo as the data source right away, so playback does not wait for the database.
     */
    private fun createPlaylist(initInfo: PlayerUIEntity) {
        // Only one creation job is kept: a previous one is cancelled first, and onExtensionUnbind
        // cancels the current one.
        _createPlaylistJob?.cancel()
        _createPlaylistJob = MainScope().launch(Dispatchers.IO) {
            AppLogger.debug("PlaylistViewModel", "createPlaylist launch")
            // Stores the list as a temporary playlist, then reads it back. The queried list may
            // differ from the one passed in, so it replaces the list and the index is recomputed
            // on Main, where next and previous read them.
            _playlistId = VideoInfoDataHelper.generateTempPlaylist(_videoList)
            val videoList = VideoInfoDataHelper.queryPlaylist(_playlistId).toMutableList()
            AppLogger.debug("PlaylistViewModel", "createPlaylist success")
            withContext(Dispatchers.Main) {
                _videoList = videoList
                syncPlayingIndexCoroutine()
            }
        }
        // Runs on the calling thread right after launch, before the job has stored anything.
        requireAssistPlay().setDataSource(initInfo)
    }

    /**
     * Returns the first entry whose random-play key equals randomId, or null; entries with equal
     * keys resolve to the earliest.
     */
    private fun findVideoByRandomId(randomId: Long): PlayerUIEntity? {
        return _videoList.firstOrNull { keyForRandomPlay(it) == randomId }
    }

    /**
     * Creates the media session once, wiring its pause, play, next and previous callbacks to the
     * player and to list navigation. On every call it then pushes the current title, duration and
     * resume position and activates the session.
     */
    private fun initMediaSessionManagerIfNeed() {
        if (_mediaSessionManager == null) {
            val callback = object : MediaSessionCompat.Callback() {
                override fun onPause() {
                    Analytics.track("earphone_action", "act" to "pause")
                    requireAssistPlay().pause()
                }

                override fun onPlay() {
                    Analytics.track("earphone_action", "act" to "play")
                    requireAssistPlay().resume()
                }

                override fun onSkipToNext() {
                    Analytics.track("earphone_action", "act" to "next")
                    playNextVideo()
                }

                override fun onSkipToPrevious() {
                    Analytics.track("earphone_action", "act" to "pre")
                    playPreVideo()
                }
            }
            _mediaSessionManager = MediaSessionManager(_context, "video", callback).apply {
                // A failed initialize is only printed; the manager is kept and still receives the
                // updates below.
                try {
                    initialize()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Skipped entirely when the player has no current video.
        requirePlayerStateGetter().getVideoInfo()?.let {
            _mediaSessionManager?.updateMetadata(
                it.videoInfo.title, "", "", it.videoInfo.durationTime
            )
            _mediaSessionManager?.updatePlaybackState(
                PlaybackStateCompat.STATE_PLAYING,
                it.videoInfo.historyInfo?.currentPos ?: 0L
            )
            _mediaSessionManager?.activate()
        }
    }

    /**
     * Key used by the random helper: the hash of the video id, or of the path when the id is
     * empty. In that case the path must be non-null.
     */
    private fun keyForRandomPlay(model: PlayerUIEntity): Long {
        val id = if (model.videoInfo.id.isEmpty()) model.videoInfo.path!! else model.videoInfo.id
        return id.hashCode().toLong()
    }

    /**
     * Asks a receiver to perform the switch, passing the entity and its list position, instead of
     * switching the player here.
     */
    private fun notifySwitchVideo(model: PlayerUIEntity?, position: Int) {
        val switchEvent = ControllerEvents.switchVideo()
        val bundle = EventBundles.obtain().apply {
            putSerializable("serializable_data", model)
            putSerializable("int_data", position)
        }
        notifyReceiverPrivateEvent("switch", switchEvent, bundle)
    }

    /**
     * Appends without recomputing the playing index or the random keys.
     */
    fun add(playerUIEntity: PlayerUIEntity) {
        _videoList.add(playerUIEntity)
    }

    /**
     * Returns the backing list itself; loading a playlist later swaps in a new list rather than
     * changing this one.
     */
    fun getPlayList(): List<PlayerUIEntity> {
        return _videoList
    }

    /**
     * Sets the list and index without checking the index. onExtensionBind later validates both
     * with checkVideoList and, while there is no playlist id, may store the list as a temporary
     * playlist.
     */
    fun setPlayList(videoList: List<PlayerUIEntity>, index: Int) {
        _videoList = videoList.toMutableList()
        _currentPlayingIndex = index
    }

    /**
     * Moves to the next entry according to _loopMode. autoNext marks calls made on completion or
     * error: in popup mode these hand the switch to a receiver, and at the end of the list they
     * leave the player instead of showing a toast.
     */
    private fun playNextVideo(autoNext: Boolean = false) {
        // Window type 1 is treated as picture-in-picture; floating and popup handling apply only
        // outside it and only for group type 0.
        val isPip = (requireAssistPlay().player.windowType() == 1)
        val isFloatingWindow = PlayerConfig.isFloatingEnabled() && !isPip && groupValue.getInt("type") == 0
        val isPopup = PlayerConfig.isPopupEnabled() && !isPip && groupValue.getInt("type") == 0

        // Nothing happens when the player has no current video, since the next entry is found
        // relative to it.
        val info = requirePlayerStateGetter().getVideoInfo() ?: return
        when (_loopMode) {
            3 -> {
                // The helper returns the key that follows the current one; a key with no matching
                // entry falls through to the elvis branch.
                findVideoByRandomId(_randomPlayHelper.next(keyForRandomPlay(info)))?.let {
                    if (autoNext && isPopup) {
                        notifySwitchVideo(it, _videoList.indexOf(it))
                    } else {
                        switchVideo(it)
                    }
                } ?: if (isFloatingWindow) {
                    notifySwitchVideo(requirePlayerStateGetter().getVideoInfo(), _currentPlayingIndex)
                } else {
                    requestBack()
                }
            }
            else -> {
                // Linear order: with three entries and index 1, the entry at 2 plays. At index 2,
                // the last one, the end-of-list branch runs.
                if (_currentPlayingIndex < _videoList.lastIndex) {
                    val video = _videoList[_currentPlayingIndex + 1]
                    if (autoNext && isPopup) {
                        notifySwitchVideo(video, _currentPlayingIndex + 1)
                    } else {
                        switchVideo(video)
                    }
                } else {
                    if (autoNext) {
                        if (isFloatingWindow) {
                            notifySwitchVideo(requirePlayerStateGetter().getVideoInfo(), _currentPlayingIndex)
                        } else {
                            requestBack()
                        }
                    } else {
                        ToastUtils.show(_context.getString(R.string.no_next_video))
                    }
                }
            }
        }
    }

    /**
     * Moves to the previous entry: in mode 3 it uses the random helper's previous key, otherwise
     * index minus one. At index 0 it shows a toast and stays.
     */
    private fun playPreVideo() {
        val info = requirePlayerStateGetter().getVideoInfo() ?: return
        val model: PlayerUIEntity? = when (_loopMode) {
            3 -> {
                findVideoByRandomId(_randomPlayHelper.previous(keyForRandomPlay(info)))
            }
            else -> {
                if (_currentPlayingIndex > 0) {
                    _videoList[_currentPlayingIndex - 1]
                } else {
                    ToastUtils.show(_context.getString(R.string.no_previous_video))
                    null
                }
            }
        }
        model?.let { switchVideo(it) }
    }

    /**
     * Logs the failure and gives the player a placeholder entity with id "error", so it has a data
     * source even though no list could be built.
     */
    private fun reportInitError() {
        val e = IllegalStateException("playlist is null")
        AppLogger.error("PlaylistViewModel", "playlist init error", e)
        val info = VideoInfo("error").also {
            it.path = ""
            it.title = ""
        }
        requireAssistPlay().setDataSource(PlayerUIEntity(info))
    }

    /**
     * Leaves the player. Group type 1 finishes with reason "complete"; other types go back and, in
     * window type 1, also stop playback.
     */
    private fun requestBack() {
        when (groupValue.getInt("type")) {
            1 -> {
                BackHelper.finish(this, "complete")
            }
            else -> {
                BackHelper.back(this)
                if (requireAssistPlay().player.windowType() == 1) {
                    requireAssistPlay().stop(0)
                }
            }
        }
    }

    /**
     * Stops and resets the player before setting the new source. _currentPlayingIndex is not
     * changed here; onPlayerEvent updates it when the data-source-set event arrives.
     */
    private fun switchVideo(model: PlayerUIEntity) {
        requireAssistPlay().stop(1)
        requireAssistPlay().reset()
        // start the new video from the beginning
        model.videoInfo.historyInfo = null
        requireAssistPlay().setDataSource(model)
        requireAssistPlay().play()
    }

    /**
     * Prepares the list when the extension binds. It registers saving of the playlist, restores a
     * saved list if none is held, and creates a temporary playlist if there is no playlist id.
     * Then it sets up the media session.
     */
    override fun onExtensionBind() {
        super.onExtensionBind()
        // Here group type 1 counts as a floating window, while playNextVideo checks a config flag
        // together with type 0.
        val isFloatingWindow = groupValue.getInt("type") == 1
        val isPip = requireAssistPlay().player.windowType() == 1
        // The list is saved for a normal window, so that it comes back after recreation.
        if (!isFloatingWindow && !isPip) {
            try {
                requireSavedStateRegistryOwner().savedStateRegistry.registerSavedStateProvider(
                    "playlist"
                ) {
                    // Saved fields: the playing path and id to find the entry again, the playlist
                    // id to reload the list, and the group's from and folder_name values.
                    Bundle().apply {
                        requirePlayerStateGetter().getVideoInfo()?.let {
                            putString("playing_path", it.filePath)
                            putString("playing_id", it.videoInfo.id)
                        }
                        putString("playlist_id", _playlistId)
                        putString("from", groupValue.getString("from"))
                        putString(
                            "folder_name",
                            groupValue.getString("folder_name")
                        )
                    }
                }
            } catch (e: IllegalArgumentException) {
                // a provider is already registered under this key
            }
        }
        // Restoring runs only when nothing was handed in through setPlayList or add.
        if (!isFloatingWindow && !isPip && _videoList.isEmpty()) {
            val savedState = requireSavedStateRegistryOwner().savedStateRegistry
                .consumeRestoredStateForKey("playlist")

            if (savedState != null) {
                val playlistId = savedState.getString("playlist_id")
                AppLogger.info("PlaylistViewModel", "restoreState playlistId:$playlistId")
                // Without a playlist id nothing can be reloaded, so binding stops with the
                // placeholder.
                if (playlistId.isNullOrEmpty()) {
                    reportInitError()
                    return
                } else {
                    _playlistId = playlistId
                }

                val playingPath = savedState.getString("playing_path")
                val playingId = savedState.getString("playing_id")
                // With neither a path nor an id the list stays empty, and the check below reports
                // an error.
                if (!playingPath.isNullOrEmpty() || !playingId.isNullOrEmpty()) {
                    groupValue.putString(
                        "from",
                        savedState.getString("from") ?: ""
                    )
                    groupValue.putString(
                        "folder_name",
                        savedState.getString("folder_name") ?: ""
                    )
                    // wait until the saved playlist is loaded before looking up the index
                    runBlocking {
                        // The load runs on the ThreadPools executor while runBlocking holds the
                        // calling thread until join returns.
                        playerLifecycleScope.launch(ThreadPools.executor().asCoroutineDispatcher()) {
                            loadPlaylist()
                        }.join()
                    }

                    // Index of the saved entry in the reloaded list, or -1 if it is no longer
                    // there, which the check below also rejects.
                    _currentPlayingIndex = indexOf(
                        playingId.orEmpty(),
                        playingPath.orEmpty(),
                        _videoList
                    )

                    groupValue.putInt("playing_index", _currentPlayingIndex)
                }
            }

            if (checkVideoList()) {
                reportInitError()
                return
            } else {
                requireAssistPlay().setDataSource(_videoList[_currentPlayingIndex])
            }
        }
        // An empty id means the list came in through setPlayList or add. After a successful
        // restore the id is set, so this block is skipped.
        if (_playlistId.isEmpty()) {
            if (checkVideoList()) {
                reportInitError()
                return
            }
            val video = _videoList[_currentPlayingIndex]
            // Only local or already downloaded videos are stored as a temporary playlist. An
            // online video that is not downloaded is just played, and _playlistId stays empty.
            if (!video.isOnline() || DownloadTaskRepository.INSTANCE.isDownloaded(video.filePath)) {
                createPlaylist(video)
            } else {
                requireAssistPlay().setDataSource(video)
            }
        }
        initMediaSessionManagerIfNeed()
    }

    /**
     * Reverses onExtensionBind: it unregisters the saved-state provider under the same window
     * condition, releases the media session and cancels any pending playlist creation.
     */
    override fun onExtensionUnbind() {
        super.onExtensionUnbind()
        val isFloatingWindow = groupValue.getInt("type") == 1
        val isPip = requireAssistPlay().player.windowType() == 1
        if (!isFloatingWindow && !isPip) {
            savedStateRegistryOwner?.savedStateRegistry?.unregisterSavedStateProvider(
                "playlist"
            )
        }
        _mediaSessionManager?.release()
        _mediaSessionManager = null
        _createPlaylistJob?.cancel()
    }

    /**
     * Keeps the index and the media session in step with the player and applies the loop mode when
     * a video ends.
     */
    override fun onPlayerEvent(event: Int, bundle: Bundle?) {
        when (event) {
            DisplayConfig.PlayerEvent.dataSourceSet() -> {
                requirePlayerStateGetter().getVideoInfo()!!.apply {
                    // Recomputes the index from the newly set video, so every switch, however it
                    // started, updates it; the result is -1 if the video is not in the list.
                    _currentPlayingIndex = indexOf(videoInfo.id, filePath, _videoList)
                    groupValue.putInt("playing_index", _currentPlayingIndex)
                }
            }
            DisplayConfig.PlayerEvent.completion() -> {
                AppLogger.info("PlaylistViewModel", "onCompletion")
                Tracker.instance().onComplete()
                when (_loopMode) {
                    0 -> {
                        // 单个循环，重新播放
                        requireAssistPlay().replay()
                    }
                    // List loop and random modes both go on to the next entry as an automatic
                    // advance.
                    2, 3 -> {
                        playNextVideo(true)
                    }
                    // Play-once mode: a floating window gets a switch notice for the finished
                    // video at its list position; otherwise playback stays ended.
                    1 -> {
                        val isPipWindow =
                            requireAssistPlay().player.windowType() == 1
                        val isFloatingWindow = PlayerConfig.isFloatingEnabled() && !isPipWindow &&
                                groupValue.getInt("type") == 0
                        val info = requirePlayerStateGetter().getVideoInfo() ?: return
                        if (isFloatingWindow) {
                            notifySwitchVideo(info, _videoList.indexOf(info))
                        }
                    }
                }
            }
            // Playing and paused states report the saved history position, or 0 when there is
            // none.
            DisplayConfig.PlayerEvent.playing() -> {
                _mediaSessionManager?.updatePlaybackState(
                    PlaybackStateCompat.STATE_PLAYING,
                    requirePlayerStateGetter().getVideoInfo()!!.videoInfo.historyInfo?.currentPos ?: 0L
                )
            }
            DisplayConfig.PlayerEvent.paused() -> {
                _mediaSessionManager?.updatePlaybackState(
                    PlaybackStateCompat.STATE_PAUSED,
                    requirePlayerStateGetter().getVideoInfo()!!.videoInfo.historyInfo?.currentPos ?: 0L
                )
            }
        }
    }

    /**
     * Acts only in window type 1. Error code 0 advances to the next entry unless the error value
     * is 404 while a "cast" receiver exists.
     */
    override fun onErrorEvent(errorCode: Int, bundle: Bundle?) {
        val isPip = requireAssistPlay().player.windowType() == 1
        if (!isPip) {
            return
        }
        when (errorCode) {
            0 -> {
                if (bundle!!.getInt("int_data") != 404 || requireGroup().getReceiver("cast") == null) {
                    playNextVideo(true)
                }
            }
        }
    }

    /**
     * Handles controller requests, then always returns the base class result.
     */
    override fun onPrivateEvent(event: Int, bundle: Bundle?): Bundle? {
        when (event) {
            ControllerEvents.playNext() -> {
                // bool_data selects automatic-advance behaviour; a missing bundle means a manual
                // next.
                playNextVideo(bundle?.getBoolean("bool_data") ?: false)
            }
            ControllerEvents.playPrevious() -> {
                playPreVideo()
            }
            ControllerEvents.changeLoopMode() -> {
                // A missing value gives -1, which cycles to the following mode.
                val mode = bundle?.getInt("int_data", -1) ?: -1
                changeLoopMode(mode, "play_mode")
            }
            ControllerEvents.switchIndex() -> {
                val pos = bundle?.getInt("int_data")
                // A missing or out-of-range position does not switch; an exit event with reason
                // "switch_error" is sent instead.
                if (pos != null && pos >= 0 && pos < _videoList.size) {
                    switchVideo(_videoList[pos])
                } else {
                    notifyReceiverEvent(
                        ControllerEvents.exit(),
                        EventBundles.obtain().apply {
                            putString("string_data", "switch_error")
                        }
                    )
                }
            }
        }
        return super.onPrivateEvent(event, bundle)
    }

    /**
     * Reads back the state copied into groupValue. The loop mode falls back to Prefs and then to
     * 2, and a missing playing index falls back to 0.
     */
    override fun onReceiverBind() {
        super.onReceiverBind()
        _currentPlayingIndex = groupValue.getInt("playing_index", 0)
        // Assigning runs the setter, which writes the same id back to groupValue.
        _playlistId = groupValue.getString("playlist_id") ?: ""
        _loopMode = groupValue.getInt(
            "loop_mode", Prefs.getInt(
                "video_loop_mode", 2
            )
        )
    }

    /**
     * On a normal exit the stored playlist is deleted; other reasons keep it, so a saved-state
     * restore can reload it.
     */
    override fun onReceiverEvent(event: Int, bundle: Bundle?) {
        when (event) {
            ControllerEvents.exit() -> {
                val reason = bundle!!.getString("string_data")
                if (reason == "normal"
                    && _playlistId.isNotEmpty()
                ) {
                    VideoInfoDataHelper.deletePlaylist(_playlistId)
                }
            }
        }
    }

    override fun getTag() = "playlist_vm"

    companion object {

        /**
         * 根据id或者path获取播放列表中的index
         */
        fun indexOf(id: String, path: String, videoList: List<PlayerUIEntity>): Int {
            // Matches by id when the id is non-empty, otherwise by file path, and returns the
            // first match or -1. For example, an empty id and a path equal to the third entry's
            // path gives 2.
            for ((index, item) in videoList.withIndex()) {
                if (id.isNotEmpty()) {
                    if (item.videoInfo.id == id) {
                        return index
                    }
                } else {
                    if (item.filePath == path) {
                        return index
                    }
                }
            }
            return -1
        }
    }
}
