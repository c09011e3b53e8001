package player;

public class PlayerConfig {
    /**
     * Mutable process-wide flag that starts false; any code can change it.
     */
    public static boolean enabled = false;
}
