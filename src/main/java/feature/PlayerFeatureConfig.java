package feature;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.activity.ComponentActivity;

import com.dravovio.app.ui.FlutterDialogEngineActivity;

import java.util.Collections;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The player's feature switches, found through service.ServiceLocator. */
public class PlayerFeatureConfig {

    /** Whether the player offers the hardware/software decoder choice. */
    public boolean isVideoDecoderEnabled() {
        return true;
    }

    /**
     * Asks the user to log in on the app's login page (the Flutter route "/login", a guess) and
     * answers whether that succeeded; without an activity to open it from, it answers false.
     */
    public void checkLogin(Context context, Function1<? super Boolean, Unit> callback) {
        while (context instanceof ContextWrapper && !(context instanceof ComponentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof ComponentActivity)) {
            callback.invoke(false);
            return;
        }
        FlutterDialogEngineActivity.Companion.launch((ComponentActivity) context, "/login", Collections.emptyMap(), null, false,
                result -> callback.invoke("true".equals(result)));
    }
}
