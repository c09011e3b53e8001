package subtitle

import android.graphics.Color
import com.dravovio.ff.app.player.entity.SubtitleCustomization
import entity.PlayerUiEntity
import util.Prefs

/** Keeps the caption style (text size and colour) in the app's preferences; one style for every video. */
object SubtitleStyleManager {
    const val DEFAULT_TEXT_SIZE = 20
    private const val KEY_TEXT_SIZE = "subtitle_text_size"
    private const val KEY_COLOR = "subtitle_color"

    fun getCustomization(videoInfo: PlayerUiEntity): SubtitleCustomization =
        SubtitleCustomization(Prefs.getInt(KEY_TEXT_SIZE, DEFAULT_TEXT_SIZE), Prefs.getInt(KEY_COLOR, Color.WHITE))

    fun saveCustomization(customization: SubtitleCustomization) {
        Prefs.putInt(KEY_TEXT_SIZE, customization.textSize)
        Prefs.putInt(KEY_COLOR, customization.color)
    }
}
