package assist

import android.app.AlertDialog
import android.content.Context
import androidx.activity.ComponentActivity
import billing.SubscriptionService
import com.dravovio.app.ui.FlutterDialogEngineActivity
import com.dravovio.plus.android.R
import entity.PlayerUiEntity
import kotlinx.coroutines.CoroutineScope
import player.AssistPlay
import util.Analytics
import video.playback.ext.PlaybackInfoKt

/**
 * The gate of the player's advanced features (a speed other than 1.0, subtitles, audio track,
 * equalizer): on a net-disk or VIP video they are for subscribers only.
 */
object AssistFeature {

    fun isLimitAdvFeature(entity: PlayerUiEntity): Boolean {
        val video = entity.videoInfo
        return (PlaybackInfoKt.isNetDisk(video) || PlaybackInfoKt.isVip(video)) && !SubscriptionService.isSubscribed()
    }

    /**
     * False when [feature] is free on [entity]: the caller goes on. Otherwise it offers the
     * subscription and answers true; [callback] then hears whether the user is now a subscriber.
     */
    fun showAssistDialog(
        feature: String,
        context: Context,
        entity: PlayerUiEntity,
        assistPlay: AssistPlay,
        scope: CoroutineScope,
        callback: (Boolean) -> Unit
    ): Boolean {
        if (!isLimitAdvFeature(entity)) {
            return false
        }
        AlertDialog.Builder(context)
            .setMessage(R.string.assist_subscribe_tip)
            .setPositiveButton(R.string.assist_subscribe) { _, _ -> subscribe(context, callback) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> callback(false) }
            .setOnCancelListener { callback(false) }
            .show()
        return true
    }

    private fun subscribe(context: Context, callback: (Boolean) -> Unit) {
        val activity = Analytics.findActivity(context) as? ComponentActivity
        if (activity == null) {
            callback(false)
            return
        }
        FlutterDialogEngineActivity.Companion.launch(activity, "/subscribe", emptyMap<String, Any>(), null, false) {
            callback(SubscriptionService.isSubscribed())
        }
    }
}
