package app.isp

import android.app.Activity
import app.log.AppLogger
import billing.SubscriptionService
import com.dravovio.app.bean.User
import entity.PlayerUiEntity
import platform.PlatformUtils
import signin.SignInClient
import video.playback.ext.PlaybackInfoKt

/** The subscription feature: which videos play only as a trial, and the sign-in it needs. */
object IspFeature {

    /** A net-disk or VIP video is a trial for a user without a subscription. */
    fun isSupported(entity: PlayerUiEntity): Boolean {
        val video = entity.videoInfo
        return (PlaybackInfoKt.isNetDisk(video) || PlaybackInfoKt.isVip(video)) && !SubscriptionService.isSubscribed()
    }

    /** Runs [then] for a signed-in user; anyone else is asked to sign in first. */
    fun requireVip(activity: Activity, from: String, then: () -> Unit) {
        if (PlatformUtils.isLoggedIn()) {
            then()
            return
        }
        SignInClient.authorize("google") { token, error ->
            if (token == null) {
                AppLogger.info("IspFeature", "$from: $error")
            } else {
                PlatformUtils.saveUser(User().apply { this.token = token })
                then()
            }
        }
    }
}
