package subtitle

import android.content.Context
import android.graphics.Color
import com.dravovio.ff.app.player.VideoPlayerApplication
import com.dravovio.ff.app.player.entity.SubtitleCustomization
import entity.PlayerUiEntity

/** Keeps the caption style (text size and colour) in preferences; one style for every video. */
object SubtitleStyleManager {
    const val DEFAULT_TEXT_SIZE = 20
    private const val KEY_TEXT_SIZE = "text_size"
    private const val KEY_COLOR = "color"

    private fun prefs() =
        VideoPlayerApplication.instance.getSharedPreferences("subtitle_style", Context.MODE_PRIVATE)

    fun getCustomization(videoInfo: PlayerUiEntity): SubtitleCustomization {
        val prefs = prefs()
        return SubtitleCustomization(prefs.getInt(KEY_TEXT_SIZE, DEFAULT_TEXT_SIZE), prefs.getInt(KEY_COLOR, Color.WHITE))
    }

    fun saveCustomization(customization: SubtitleCustomization) {
        prefs().edit().putInt(KEY_TEXT_SIZE, customization.textSize).putInt(KEY_COLOR, customization.color).apply()
    }
}
