package playback;

import player.AssistPlay;

/** Knows the player page's play, for the screens that are not bound to the page's group. */
public final class AssistPlayManager {
    private static final AssistPlayManager INSTANCE = new AssistPlayManager();

    private AssistPlay defaultPlay;

    private AssistPlayManager() {}

    public static AssistPlayManager instance() {
        return INSTANCE;
    }

    /** The open player page's play, or null. */
    public AssistPlay defaultPlay() {
        return defaultPlay;
    }

    public void register(AssistPlay play) {
        defaultPlay = play;
    }

    public void unregister(AssistPlay play) {
        if (defaultPlay == play) {
            defaultPlay = null;
        }
    }
}
