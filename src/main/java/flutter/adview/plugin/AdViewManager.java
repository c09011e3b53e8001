package flutter.adview.plugin;

import android.app.Application;

/**
 * Holds the Application in which native-ad views are made, set when the ad plugin attaches.
 */
public final class AdViewManager {
    private static Application application;

    private AdViewManager() {
    }

    public static void init(Application app) {
        application = app;
    }
}
