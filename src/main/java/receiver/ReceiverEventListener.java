package receiver;

import android.os.Bundle;

/** Hears the events one receiver sends to the others of its group. */
public interface ReceiverEventListener {
    void onReceiverEvent(int event, Bundle bundle);
}
