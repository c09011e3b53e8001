package ad.mediator.plugin

import io.flutter.plugin.common.BinaryMessenger

/**
 * What a preload is made with: the messenger of the engine that asked for it.
 */
class AdConfig(val messenger: BinaryMessenger) {
    companion object {
        fun create(messenger: BinaryMessenger) = AdConfig(messenger)
    }
}
