/*
 * Holds the debug settings handed to ad setup: the activity and context, the debug, test and
 * personalized flags, and the test device identifiers, each exposed through a getter that returns
 * the field as stored.
 */
package app.config;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class AdDebugConfig {
    /**
     * The constructor always replaces this empty-list default with its argument, so a null
     * argument leaves this field null.
     */
    public List<String> testDeviceIdentifiers = CollectionsKt.emptyList();
    public Activity activity;
    public Context context;
    public boolean debugMode;
    public boolean testMode;
    public boolean personalized;

    public AdDebugConfig(Activity activity, Context context, boolean debugMode, boolean testMode, boolean personalized,
            List<String> testDeviceIdentifiersInDebug) {
        this.activity = activity;
        this.context = context;
        this.debugMode = debugMode;
        this.testMode = testMode;
        this.personalized = personalized;
        this.testDeviceIdentifiers = testDeviceIdentifiersInDebug;
    }

    public final Activity getActivity() {
        return activity;
    }

    public final Context getContext() {
        return context;
    }

    public final List<String> getTestDeviceIdentifiers() {
        return testDeviceIdentifiers;
    }

    public final boolean isTestMode() {
        return testMode;
    }

    public final boolean isPersonalized() {
        return personalized;
    }

    public final boolean isDebugMode() {
        return debugMode;
    }
}
