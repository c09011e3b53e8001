package screen;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;

/** Screen size, and full-screen windows. */
public final class ScreenUtils {
    /** The mode that hides the navigation bar too; other modes hide the status bar only. */
    public static final int MODE_IMMERSIVE = 8;

    private ScreenUtils() {}

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Hides the system bars of {@code window} (a null window is left alone). */
    public static void applyFullScreen(Window window, int mode) {
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | flags(mode));
    }

    /** Shows the bars that applyFullScreen hid with the same mode on the activity's window. */
    public static void exitFullScreen(Activity activity, int mode) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~flags(mode));
    }

    private static int flags(int mode) {
        int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (mode == MODE_IMMERSIVE) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        return flags;
    }
}
