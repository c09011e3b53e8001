package com.dravovio.ff.app.player.core.viewmodel

import android.content.Context
import android.os.Bundle
import android.provider.Settings
import brightness.BrightnessUtils
import playback.PlayerEvents
import util.Analytics

/**
 * "brightness_vm": the page window's brightness. A change moves the window's brightness to
 * level / maxBrightness; the stop of a drag keeps the level in the group value "brightness"
 * (which starts at the system's brightness).
 */
class BrightnessViewModel(context: Context) : BaseViewModel(context) {
    private var level = 0

    override fun onReceiverBind() {
        super.onReceiverBind()
        level = Settings.System.getInt(_context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, BrightnessUtils.maxBrightness() / 2)
        groupValue.putInt("brightness", level)
    }

    override fun onPrivateEvent(event: Int, bundle: Bundle?): Bundle? {
        when (event) {
            PlayerEvents.brightnessChangeEvent() -> {
                level = bundle!!.getInt("int_data")
                val window = Analytics.findActivity(_context)?.window
                if (window != null) {
                    val attributes = window.attributes
                    attributes.screenBrightness = level.toFloat() / BrightnessUtils.maxBrightness()
                    window.attributes = attributes
                }
            }
            PlayerEvents.brightnessStopEvent() -> groupValue.putInt("brightness", level)
        }
        return super.onPrivateEvent(event, bundle)
    }

    override fun getTag() = "brightness_vm"
}
