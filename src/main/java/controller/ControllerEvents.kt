package controller

/**
 * Controller event codes. Private to "playlist_vm": playNext {bool_data}, playPrevious,
 * changeLoopMode {int_data}, switchIndex {int_data}; to "switch": switchVideo. Sent to all
 * receivers: exit {string_data reason}, EVENT_CODE_REFRESH_LAYOUT, hideEvent.
 */
object ControllerEvents {
    const val EVENT_CODE_REFRESH_LAYOUT = -201
    val hideEvent = -202

    fun exit() = -203
    fun switchVideo() = -211
    fun playNext() = -212
    fun playPrevious() = -213
    fun changeLoopMode() = -214
    fun switchIndex() = -215
}
