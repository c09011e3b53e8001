package player;

public class PlayerConfig {
    /**
     * Mutable process-wide flag that starts false; any code can change it.
     */
    public static boolean enabled = false;

    /** The floating window and the popup player are one feature, switched by {@link #enabled}. */
    public static boolean isFloatingEnabled() {
        return enabled;
    }

    public static boolean isPopupEnabled() {
        return enabled;
    }
}
