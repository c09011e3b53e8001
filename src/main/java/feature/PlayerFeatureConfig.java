package feature;

import android.app.Activity;
import android.content.Context;

import androidx.activity.ComponentActivity;

import com.dravovio.app.ui.FlutterDialogEngineActivity;

import java.util.Collections;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import util.Analytics;

/** The player's feature switches, found through service.ServiceLocator. */
public class PlayerFeatureConfig {

    /** Whether the player offers the hardware/software decoder choice. */
    public boolean isVideoDecoderEnabled() {
        return true;
    }

    /**
     * Asks the user to log in on the app's login page (the Flutter route "/login") and
     * answers whether that succeeded; without an activity to open it from, it answers false.
     */
    public void checkLogin(Context context, Function1<? super Boolean, Unit> callback) {
        Activity activity = Analytics.findActivity(context);
        if (!(activity instanceof ComponentActivity)) {
            callback.invoke(false);
            return;
        }
        FlutterDialogEngineActivity.Companion.launch((ComponentActivity) activity, "/login", Collections.emptyMap(), null, false,
                result -> callback.invoke("true".equals(result)));
    }
}
