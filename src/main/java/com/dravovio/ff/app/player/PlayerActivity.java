package com.dravovio.ff.app.player;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import entity.PlayerUiEntity;
import io.flutter.plugin.common.BinaryMessenger;
import playback.PlaylistParams;

/** The native player page: plays a playlist through the receiver group. */
public class PlayerActivity extends FragmentActivity {
    /** Opens the page on {@code params}; {@code dart} is the messenger of the engine that pushed it. */
    public static void start(Context context, PlaylistParams params, BinaryMessenger dart) {
        // contract only: written by the player-page work
    }

    /** The item playing, or null. */
    public PlayerUiEntity getVideoInfo() {
        return null;
    }

    /** The player's position in ms. */
    public int getCurrentPosition() {
        return 0;
    }

    /** The player's state: idle, preparing, playing, paused, completed, stopped or error. */
    public String getState() {
        return "idle";
    }
}
