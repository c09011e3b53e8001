package player

/**
 * Receiver event codes: privateEventCode, the speed {float_data} to "player_vm"; to "track_vm"
 * audioTrackEvent {serializable_data AudioTrack} and syncEvent {long_data ms}; dismissEvent, sent to
 * all receivers, closes the menu dialogs.
 */
object ReceiverEvents {
    val privateEventCode = -401
    val dismissEvent = -402
    val syncEvent = -403
    val audioTrackEvent = -404
}
