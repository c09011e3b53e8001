package receiver;

import android.os.Bundle;

/** Hears the player's events (DisplayConfig.PlayerEvent codes). */
public interface PlayerEventListener {
    void onPlayerEvent(int event, Bundle bundle);
}
