package navigation;

import android.os.Bundle;

import controller.ControllerEvents;
import event.EventBundles;
import yj.ReceiverBinder;

/**
 * Leaves the player page from one of its receivers: the exit event {string_data: reason} goes to the
 * whole group, the sender too, and the page finishes on it.
 */
public final class BackHelper {
    private BackHelper() {}

    /** The user's way out: a "normal" exit. */
    public static void back(ReceiverBinder receiver) {
        finish(receiver, "normal");
    }

    public static void finish(ReceiverBinder receiver, String reason) {
        Bundle bundle = EventBundles.INSTANCE.obtain();
        bundle.putString("string_data", reason);
        receiver.notifyReceiverEvent(ControllerEvents.INSTANCE.exit(), bundle);
        receiver.onReceiverEvent(ControllerEvents.INSTANCE.exit(), bundle);
    }
}
