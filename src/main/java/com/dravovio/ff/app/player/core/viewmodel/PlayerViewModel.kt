package com.dravovio.ff.app.player.core.viewmodel

import android.content.Context
import android.os.Bundle
import playback.PlayerEvents
import player.ReceiverEvents

/**
 * "player_vm": applies the speed (group value "speed") and the decoder choice (group value
 * "decoder": 1 software, 2 hardware), which restarts the item where it is. Android's MediaPlayer
 * picks its decoder itself, so the choice only restarts the item.
 */
class PlayerViewModel(context: Context) : BaseViewModel(context) {

    override fun onReceiverBind() {
        super.onReceiverBind()
        groupValue.putFloat("speed", 1f)
    }

    override fun onPrivateEvent(event: Int, bundle: Bundle?): Bundle? {
        when (event) {
            ReceiverEvents.privateEventCode -> {
                val speed = bundle!!.getFloat("float_data")
                requireAssistPlay().setSpeed(speed)
                groupValue.putFloat("speed", speed)
            }
            PlayerEvents.decoderEvent() -> {
                groupValue.putInt("decoder", bundle!!.getInt("int_data"))
                val assistPlay = requireAssistPlay()
                assistPlay.restart(assistPlay.currentPosition.toLong())
            }
        }
        return super.onPrivateEvent(event, bundle)
    }

    override fun getTag() = "player_vm"

    companion object {
        val speeds = floatArrayOf(0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f)
    }
}
