package subtitle

import android.widget.TextView
import captions.Cue
import captions.SubtitleTrack
import com.dravovio.ff.app.player.entity.SubtitleCustomization
import subtitles.SrtParser
import java.io.File

/**
 * The captions over the video: the cues of a loaded SRT file, shown on the page's caption [view]
 * at the player's [position] (ms). Each showing comes back at the next cue's time.
 */
class SubtitleCaptions(private val view: TextView, private val position: () -> Int) : Runnable {
    private var cues: List<Cue> = emptyList()

    fun load(file: File) {
        val track = file.inputStream().use { SrtParser().parse(it, "", "") } as SubtitleTrack
        cues = track.cues.values.first()
        run()
    }

    fun clear() {
        cues = emptyList()
        run()
    }

    fun setStyle(style: SubtitleCustomization) {
        view.textSize = style.textSize.toFloat()
        view.setTextColor(style.color)
    }

    /** Shows the last cue at or before the position (an empty cue clears). */
    override fun run() {
        view.removeCallbacks(this)
        val now = position()
        view.text = cues.lastOrNull { it.timeMs <= now }?.text ?: ""
        val next = cues.firstOrNull { it.timeMs > now } ?: return
        view.postDelayed(this, next.timeMs - now)
    }
}
