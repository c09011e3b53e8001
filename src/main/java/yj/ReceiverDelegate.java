package yj;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistryOwner;

import ek.PlayerLifecycle;
import ek.PlayerLifecycleScope;
import receiver.ReceiverEventListener;
import state.GroupValue;

/** The receiver part a receiver forwards to: its bindings, the group's values and the event routes. */
public interface ReceiverDelegate {
    void bindGroup(ReceiverGroup group);

    void bindLifecycleOwner(LifecycleOwner owner);

    void bindPlayerLifecycle(PlayerLifecycle lifecycle);

    void bindReceiverEventListener(ReceiverEventListener listener);

    void bindSavedStateRegistryOwner(SavedStateRegistryOwner owner);

    /** The bound group; throws when none is bound. */
    ReceiverGroup getGroup();

    GroupValue getGroupValue();

    /** The page's scope; throws when no player lifecycle is bound. */
    PlayerLifecycleScope getPlayerLifecycleScope();

    LifecycleOwner getLifecycleOwner();

    SavedStateRegistryOwner getSavedStateRegistryOwner();

    void notifyReceiverEvent(int event, Bundle bundle);

    Bundle notifyReceiverPrivateEvent(String tag, int event, Bundle bundle);

    void onErrorEvent(int errorCode, Bundle bundle);

    void onExtensionBind();

    void onExtensionUnbind();

    void onPlayerEvent(int event, Bundle bundle);

    Bundle onPrivateEvent(int event, Bundle bundle);

    void produceData(String key, Object data);

    void produceEvent(int event, Bundle bundle);

    void onReceiverBind();

    void onReceiverUnBind();
}
