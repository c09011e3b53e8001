package brightness;

/** The brightness scale: a level 0..maxBrightness() maps to a window brightness of level / max. */
public final class BrightnessUtils {
    private BrightnessUtils() {}

    public static int maxBrightness() {
        return 255;
    }
}
