/*
 * Keeps stored video records and playlists in step with the player's entities.
 * generateTempPlaylist saves a new playlist, then passes each entity through selectOrAddVideoInfo,
 * which finds or creates the stored record, merges the entity's set fields into it, makes sure it
 * has a history entry, saves both and points the entity at the record. queryPlaylist reads a
 * playlist back as entities. updatePlayerVideo writes an entity's changes back on a one-thread
 * dispatcher, so those writes run one after another.
 */
package app.player.viewmodel

import util.Analytics
import com.dravovio.md.database.entity.Playlist
import com.dravovio.md.database.entity.video.VideoHistoryInfo
import com.dravovio.md.database.entity.video.VideoInfo
import repository.RepositoryProvider
import media.PlayerUrlUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import entity.PlayerUIEntityConverter
import entity.PlayerUiEntity
import java.util.UUID
import java.util.concurrent.Executors

object VideoInfoDataHelper {
    /**
     * Temporary playlist names are this string followed by a random UUID, which keeps each name
     * distinct.
     */
    val tempPlaylistPrefix = (-1428115897).toString()
    /**
     * A new history entry is keyed by the video's id, with decoder type 0 and video mode 1.
     */
    fun createHistoryInfo(videoInfo: VideoInfo) = VideoHistoryInfo(videoInfo.id)
        .apply { decoderType = 0 }
        .apply { videoMode = 1 }

    fun deletePlaylist(playlistId: String) {
        RepositoryProvider.repository().deletePlaylist(playlistId)
    }

    suspend fun generateTempPlaylist(list: List<PlayerUiEntity>) = withContext(Dispatchers.IO) {
        val playlist = Playlist()
        playlist.name = tempPlaylistPrefix + UUID.randomUUID()
        playlist.dateAdd = System.currentTimeMillis()
        // join waits for the save to finish before the playlist's id is read.
        RepositoryProvider.repository().savePlaylist(playlist).join()
        val id = playlist.id
        // Entities whose record can't be found or created, or whose id is empty, are dropped, so
        // the playlist can hold fewer items than the list. Each call also sets the entity's
        // videoInfo to the stored record, so the next line copies stored records.
        val infoIds = list.mapNotNull { selectOrAddVideoInfo(it)?.videoInfo?.id?.takeIf(String::isNotEmpty) }
        playlist.videoList = list.map(PlayerUiEntity::getVideoInfo).toMutableList()
        // All items are added in one call, and a null result skips the wait.
        RepositoryProvider.repository().addItemsToPlaylist(id, *infoIds.toTypedArray())?.join()
        id
    }

    suspend fun queryPlaylist(playlistId: String?) = withContext(Dispatchers.IO) {
        val playlist: Playlist? = RepositoryProvider.repository().getPlaylistById(playlistId)
        // The store lists the videos newest first, so the reversed result is in the order they were
        // added. An invalid playlist gives an empty mutable list.
        if (Analytics.isValidPlaylist(playlist)) {
            PlayerUIEntityConverter.convert(playlist!!.videoList!!)
        } else {
            emptyList()
        }.reversed().toMutableList()
    }

    /**
     * Only the position is copied, and only when both sides have a history.
     */
    fun syncHistoryPosition(from: PlayerUiEntity, to: VideoInfo) {
        val historyInfo = from.videoInfo.historyInfo
        historyInfo?.let { to.historyInfo?.currentPos = it.currentPos }
    }

    /**
     * With an id, the record is looked up by that id as a path, and is otherwise selected or added
     * with it. Without an id, it is selected or added by file path and title. Null when no record
     * results.
     */
    suspend fun selectOrAddVideoInfo(info: PlayerUiEntity): PlayerUiEntity? {
        val id = info.videoInfo.id
        val videoInfo = (if (!id.isNullOrEmpty()) {
            RepositoryProvider.repository().findVideoByPath(id) ?:
            RepositoryProvider.repository().selectOrAddVideoInfo(info.filePath, info.videoInfo.title, id)
        } else {
            RepositoryProvider.repository().selectOrAddVideoInfo(info.filePath, info.videoInfo.title)
        }) ?: return null

        // Title and duration override stored values only when set, while path, audio path and
        // thumbnail are always overwritten.
        if (!info.videoInfo.title.isNullOrEmpty()) {
            videoInfo.title = info.videoInfo.title
        }
        videoInfo.path = info.videoInfo.path
        videoInfo.audioPath = info.videoInfo.audioPath
        if (info.videoInfo.durationTime > 0) {
            videoInfo.durationTime = info.videoInfo.durationTime
        }
        videoInfo.thumbnailPath = info.videoInfo.thumbnailPath
        // A missing history is loaded or created, then reset to position 0, enabled and stamped
        // with the current time.
        if (videoInfo.historyInfo == null) {
            val history = RepositoryProvider.repository().getVideoHistory(id)
            videoInfo.historyInfo = history ?: createHistoryInfo(videoInfo)
            videoInfo.historyInfo?.currentPos = 0L
            videoInfo.historyInfo?.enable = true
            videoInfo.historyInfo?.playTime = System.currentTimeMillis()
        }
        val extMapInfo = videoInfo.extMapInfo
        val newExtMapInfo = info.videoInfo.extMapInfo
        // Incoming keys overwrite matching ones, and stored keys the entity lacks are kept.
        if (newExtMapInfo.isNotEmpty()) {
            extMapInfo.putAll(newExtMapInfo)
        }
        if (info.videoInfo.size != 0L) {
            videoInfo.size = info.videoInfo.size
        }
        if (info.videoInfo.durationTime != 0L) {
            videoInfo.durationTime = info.videoInfo.durationTime
        }
        if (!info.videoInfo.thumbnailPath.isNullOrEmpty()) {
            videoInfo.thumbnailPath = info.videoInfo.thumbnailPath
        }
        // A finished video starts again from the beginning
        if (videoInfo.durationTime > 0) {
            // For example, with a duration of 90000, a position of 90000 resets to 0, and 89999 is
            // kept.
            if (videoInfo.historyInfo!!.currentPos >= videoInfo.durationTime) {
                videoInfo.historyInfo!!.currentPos = 0L
            }
        }
        // Videos of type 2 get an empty key_ext_video_type entry.
        if (PlayerUrlUtils.getVideoType(videoInfo) == 2) {
            extMapInfo["key_ext_video_type"] = ""
        }
        videoInfo.putExtMapInfo(extMapInfo)
        RepositoryProvider.repository().saveVideoHistory(videoInfo.historyInfo!!)
        RepositoryProvider.repository().saveVideoInfo(videoInfo)
        // This runs after both saves, so the entity's earlier position reaches the returned record
        // but not the stored history.
        syncHistoryPosition(info, videoInfo)
        if (videoInfo.historyInfo == null) {
            videoInfo.historyInfo = createHistoryInfo(videoInfo)
        }
        // The same entity is returned, now holding the stored record.
        return info.apply { this.videoInfo = videoInfo }
    }

    private val dispatcher: ExecutorCoroutineDispatcher = Executors.newFixedThreadPool(1, Executors.defaultThreadFactory()).asCoroutineDispatcher()

    /**
     * The returned Job lets callers wait. Writes go history, record, metadata, then play position.
     */
    fun updatePlayerVideo(playerUIEntity: PlayerUiEntity): Job {
        val videoInfo = playerUIEntity.videoInfo
        return GlobalScope.launch(dispatcher) {
            videoInfo.historyInfo?.let { RepositoryProvider.repository().saveVideoHistory(it) }
            if (PlayerUrlUtils.getVideoType(videoInfo) == 2) {
                videoInfo.extMapInfo["key_ext_video_type"] = ""
            }
            RepositoryProvider.repository().saveVideoInfo(videoInfo)
            RepositoryProvider.repository().updateVideoMetadata(videoInfo.id, videoInfo.extMapInfo)
            videoInfo.historyInfo?.let { RepositoryProvider.repository().updatePlayPosition(videoInfo.id, it.currentPos) }
        }
    }
}
