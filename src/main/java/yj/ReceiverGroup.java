package yj;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistryOwner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ek.PlayerLifecycle;
import event.DisplayConfig;
import event.EventBundles;
import player.AssistPlay;
import receiver.ProgressListener;
import receiver.ReceiverEventListener;
import state.GroupValue;
import zj.AssistPlayHost;

/**
 * The player page's receivers by tag, and the values they share. The page binds its parts once
 * ({@link #bindHost}); each receiver added gets them. Player events and errors go to every receiver,
 * a receiver event to the others (and the page), a private event to the receiver of its tag only.
 */
public class ReceiverGroup {
    private final Map<String, ReceiverBinder> receivers = new LinkedHashMap<>();
    private final GroupValue groupValue = new GroupValue();
    private LifecycleOwner lifecycleOwner;
    private SavedStateRegistryOwner savedStateRegistryOwner;
    private PlayerLifecycle playerLifecycle;
    private StateGetter stateGetter;
    private AssistPlay assistPlay;
    private ReceiverEventListener hostListener;
    private boolean extensionsBound;

    /** The page's parts that every receiver added from now on is bound to. */
    public void bindHost(LifecycleOwner lifecycleOwner, SavedStateRegistryOwner savedStateRegistryOwner,
            PlayerLifecycle playerLifecycle, StateGetter stateGetter, AssistPlay assistPlay) {
        this.lifecycleOwner = lifecycleOwner;
        this.savedStateRegistryOwner = savedStateRegistryOwner;
        this.playerLifecycle = playerLifecycle;
        this.stateGetter = stateGetter;
        this.assistPlay = assistPlay;
    }

    /** The page's ear for the receiver events (exit, ...). */
    public void setHostListener(ReceiverEventListener hostListener) {
        this.hostListener = hostListener;
    }

    public GroupValue getGroupValue() {
        return groupValue;
    }

    /** Binds the receiver and adds it under {@code tag}, replacing any receiver of that tag. */
    public void addReceiver(String tag, ReceiverBinder receiver) {
        removeReceiver(tag);
        receivers.put(tag, receiver);
        receiver.bindGroup(this);
        receiver.bindLifecycleOwner(lifecycleOwner);
        receiver.bindPlayerLifecycle(playerLifecycle);
        receiver.bindSavedStateRegistryOwner(savedStateRegistryOwner);
        receiver.bindStateGetter(stateGetter);
        receiver.bindReceiverEventListener((event, bundle) -> dispatchReceiverEvent(receiver, event, bundle));
        if (receiver instanceof AssistPlayHost) {
            ((AssistPlayHost) receiver).bindAssistPlay(assistPlay);
        }
        receiver.onReceiverBind();
        if (extensionsBound) {
            receiver.onExtensionBind();
        }
    }

    public void removeReceiver(String tag) {
        ReceiverBinder receiver = receivers.remove(tag);
        if (receiver != null) {
            if (extensionsBound) {
                receiver.onExtensionUnbind();
            }
            receiver.onReceiverUnBind();
        }
    }

    /** The receiver of {@code tag}, or null. */
    public ReceiverBinder getReceiver(String tag) {
        return receivers.get(tag);
    }

    /** The page's player is attached: every receiver's onExtensionBind, and later ones' on add. */
    public void bindExtensions() {
        extensionsBound = true;
        for (ReceiverBinder receiver : snapshot()) {
            receiver.onExtensionBind();
        }
    }

    public void unbindExtensions() {
        extensionsBound = false;
        for (ReceiverBinder receiver : snapshot()) {
            receiver.onExtensionUnbind();
        }
    }

    public void dispatchPlayerEvent(int event, Bundle bundle) {
        for (ReceiverBinder receiver : snapshot()) {
            receiver.onPlayerEvent(event, bundle);
        }
    }

    /** The playing item's progress: the progressChanged player event, and onProgress to the ProgressListeners. */
    public void dispatchProgress(int position, int duration, int buffer) {
        Bundle bundle = EventBundles.INSTANCE.obtain();
        bundle.putInt("int_arg1", position);
        bundle.putInt("int_arg2", duration);
        bundle.putInt("int_arg3", buffer);
        for (ReceiverBinder receiver : snapshot()) {
            receiver.onPlayerEvent(DisplayConfig.PlayerEvent.getProgressChanged(), bundle);
            if (receiver instanceof ProgressListener) {
                ((ProgressListener) receiver).onProgress(position, duration, buffer);
            }
        }
    }

    public void dispatchErrorEvent(int errorCode, Bundle bundle) {
        for (ReceiverBinder receiver : snapshot()) {
            receiver.onErrorEvent(errorCode, bundle);
        }
    }

    /** Hands {@code sender}'s event to the other receivers and to the page. */
    public void dispatchReceiverEvent(ReceiverBinder sender, int event, Bundle bundle) {
        for (ReceiverBinder receiver : snapshot()) {
            if (receiver != sender) {
                receiver.onReceiverEvent(event, bundle);
            }
        }
        if (hostListener != null) {
            hostListener.onReceiverEvent(event, bundle);
        }
    }

    /** Hands the event to the receiver of {@code tag} alone; its answer, or null without one. */
    public Bundle dispatchPrivateEvent(String tag, int event, Bundle bundle) {
        ReceiverBinder receiver = receivers.get(tag);
        return receiver == null ? null : receiver.onPrivateEvent(event, bundle);
    }

    /** A copy, so that a receiver may leave the group while an event goes round. */
    private List<ReceiverBinder> snapshot() {
        return new ArrayList<>(receivers.values());
    }
}
