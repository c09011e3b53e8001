package playback

import controller.ControllerEvents

/**
 * Private event codes of the player's features: "player_vm" decoderEvent {int_data 1 SW / 2 HW};
 * "screenshot_vm" screenshotEvent; "playlist_vm" playlistEvent (= ControllerEvents.changeLoopMode);
 * "brightness_vm" brightnessChangeEvent {int_data}, brightnessStopEvent; "track_vm"
 * changeSubtitleStyle {parcelable_data}, loadSubtitle {string_data: the subtitle file's path}.
 */
object PlayerEvents {
    val changeSubtitleStyle = -301
    val loadSubtitle = -306

    fun decoderEvent() = -302
    fun screenshotEvent() = -303
    fun playlistEvent() = ControllerEvents.changeLoopMode()
    fun brightnessChangeEvent() = -304
    fun brightnessStopEvent() = -305
}
