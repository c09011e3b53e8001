package com.dravovio.ff.app.player.core.viewmodel

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import app.player.viewmodel.VideoInfoDataHelper
import com.dravovio.ff.app.player.entity.SubtitleCustomization
import com.dravovio.plus.android.R
import entity.PlayerUiEntity
import event.DisplayConfig
import playback.PlayerEvents
import player.ReceiverEvents
import subtitle.SubtitleCaptions
import subtitle.SubtitleStyleManager
import track.AudioTrack
import util.Analytics
import java.io.File

/**
 * "track_vm": plays the audio track chosen in the audio-track dialog (kept in the video's history
 * as audioTrackId, "-1" = the player's default, and chosen again whenever the item plays), and
 * keeps the audio sync offset set there for the item. It also shows a loaded subtitle file's cues
 * on the page's caption view at the player's position, in the style kept by SubtitleStyleManager
 * (group value "subtitle_path" = the loaded file).
 */
class TrackViewModel(context: Context) : BaseViewModel(context) {
    private val captions by lazy {
        val view = Analytics.findActivity(_context)!!.findViewById<TextView>(R.id.player_caption)!!
        SubtitleCaptions(view) { requireAssistPlay().currentPosition }.apply {
            setStyle(SubtitleStyleManager.getCustomization(requirePlayerStateGetter().videoInfo!!))
        }
    }

    override fun onPrivateEvent(event: Int, bundle: Bundle?): Bundle? {
        when (event) {
            ReceiverEvents.audioTrackEvent -> {
                val track = bundle!!.getSerializable("serializable_data") as AudioTrack
                val item = requirePlayerStateGetter().videoInfo ?: return null
                val video = item.videoInfo
                val history = video.historyInfo ?: VideoInfoDataHelper.createHistoryInfo(video).also { video.historyInfo = it }
                history.audioTrackId = track.id
                selectKeptTrack(item)
                VideoInfoDataHelper.updatePlayerVideo(item)
            }
            ReceiverEvents.syncEvent -> {
                val item = requirePlayerStateGetter().videoInfo ?: return null
                item.videoInfo.extMapInfo[KEY_SYNC_OFFSET] = bundle!!.getLong("long_data").toString()
                VideoInfoDataHelper.updatePlayerVideo(item)
            }
            PlayerEvents.loadSubtitle -> {
                val path = bundle!!.getString("string_data")!!
                captions.load(File(path))
                groupValue.putString("subtitle_path", path)
            }
            PlayerEvents.changeSubtitleStyle -> {
                val style = bundle!!.getParcelable<SubtitleCustomization>("parcelable_data")!!
                SubtitleStyleManager.saveCustomization(style)
                captions.setStyle(style)
            }
        }
        return super.onPrivateEvent(event, bundle)
    }

    override fun onPlayerEvent(event: Int, bundle: Bundle?) {
        if (event == DisplayConfig.audioTracksChanged) {
            requirePlayerStateGetter().videoInfo?.let { selectKeptTrack(it) }
        }
        if (groupValue.getString("subtitle_path") != null) {
            if (event == DisplayConfig.progressChanged) {
                captions.run()
            } else if (event == DisplayConfig.dataSourceSet()) {
                captions.clear()
                groupValue.putString("subtitle_path", null)
            }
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
