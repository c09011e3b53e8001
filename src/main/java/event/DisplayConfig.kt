package event

/** The player's display side; its companion holds the player event codes that AssistPlay sends. */
class DisplayConfig {
    companion object PlayerEvent {
        fun dataSourceSet() = -101
        fun playing() = -102
        fun paused() = -103
        fun completion() = -104
        val audioTracksChanged = -105
        val titleChanged = -106

        /** Every second while playing: EventBundles' "int_arg1"/"int_arg2"/"int_arg3". */
        val progressChanged = -107
    }
}
