package com.dravovio.ff.app.player.core.viewmodel

import android.content.Context
import android.os.Bundle
import app.player.viewmodel.VideoInfoDataHelper
import com.dravovio.md.database.entity.video.VideoHistoryInfo
import entity.PlayerUiEntity
import event.DisplayConfig
import player.ReceiverEvents
import track.AudioTrack

/**
 * "track_vm": plays the audio track chosen in the audio-track dialog (kept in the video's history
 * as audioTrackId, "-1" = the player's default, and chosen again whenever the item plays), and
 * keeps the audio sync offset set there for the item.
 */
class TrackViewModel(context: Context) : BaseViewModel(context) {

    override fun onPrivateEvent(event: Int, bundle: Bundle?): Bundle? {
        when (event) {
            ReceiverEvents.audioTrackEvent -> {
                val track = bundle!!.getSerializable("serializable_data") as AudioTrack
                val item = requirePlayerStateGetter().videoInfo ?: return null
                val video = item.videoInfo
                val history = video.historyInfo ?: VideoHistoryInfo(video.id).also { video.historyInfo = it }
                history.audioTrackId = track.id
                selectKeptTrack(item)
                VideoInfoDataHelper.updatePlayerVideo(item)
            }
            ReceiverEvents.syncEvent -> {
                val item = requirePlayerStateGetter().videoInfo ?: return null
                item.videoInfo.extMapInfo[KEY_SYNC_OFFSET] = bundle!!.getLong("long_data").toString()
                VideoInfoDataHelper.updatePlayerVideo(item)
            }
        }
        return super.onPrivateEvent(event, bundle)
    }

    override fun onPlayerEvent(event: Int, bundle: Bundle?) {
        if (event == DisplayConfig.audioTracksChanged) {
            requirePlayerStateGetter().videoInfo?.let { selectKeptTrack(it) }
        }
        super.onPlayerEvent(event, bundle)
    }

    /** The kept track, or for "-1" the item's first audio track; nothing when none is kept. */
    private fun selectKeptTrack(item: PlayerUiEntity) {
        val kept = item.videoInfo.historyInfo?.audioTrackId ?: return
        val player = requireAssistPlay().player
        val id = if (kept == "-1") player.getTrackInfo().audioTracks.firstOrNull()?.id else kept
        id?.let { player.selectTrack(it.toInt()) }
    }

    override fun getTag() = "track_vm"

    companion object {
        private const val KEY_SYNC_OFFSET = "audio_sync_offset"

        /** The audio sync offset kept for [item], in ms (0 when none). */
        @JvmStatic
        fun syncOffset(item: PlayerUiEntity): Long =
            item.videoInfo.extMapInfo[KEY_SYNC_OFFSET]?.toLong() ?: 0L
    }
}
