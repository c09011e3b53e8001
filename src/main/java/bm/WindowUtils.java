package bm;

import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

/** Window chrome. */
public final class WindowUtils {
    private WindowUtils() {}

    /** Draws the window behind black system bars of the given opacity (0 = clear, 1 = opaque). */
    public static void adjustWindow(Window window, float barAlpha) {
        int color = Color.argb(Math.round(barAlpha * 255), 0, 0, 0);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        window.setNavigationBarColor(color);
    }
}
