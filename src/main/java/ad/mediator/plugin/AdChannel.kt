package ad.mediator.plugin

import io.flutter.plugin.common.BinaryMessenger

/**
 * The messengers of the engines the ad plugin is attached to: the ways ad events reach Dart.
 */
class AdChannel {
    companion object {
        private val messengers = mutableSetOf<BinaryMessenger>()

        fun register(messenger: BinaryMessenger) {
            messengers.add(messenger)
        }

        fun unregister(messenger: BinaryMessenger) {
            messengers.remove(messenger)
        }
    }
}
