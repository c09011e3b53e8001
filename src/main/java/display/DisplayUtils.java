/*
 * Converts dp to pixels and reads the screen width in pixels. The Context overload uses that
 * context's display metrics; the int overload uses the system's.
 */
package display;

import android.content.Context;
import android.content.res.Resources;

/** Converts dp to px and reads the screen width. */
public final class DisplayUtils {
    private DisplayUtils() {}

    public static int dpToPx(Context context, float dp) {
        // Math.round rounds half up: 10 dp at density 2.75 gives 27.5, so the result is 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** With the system's density. */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidth(Context context) {
        return screenWidth(context);
    }
}
