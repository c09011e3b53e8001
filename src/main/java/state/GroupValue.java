/*
 * Holds one group's shared values in a key-to-value map and tells listeners about changes. Each
 * typed put goes through one private put, which stores the value and then calls every listener
 * whose filter keys name that key. The typed getters read from the same map and fall back to a
 * default whenever the stored value has another type.
 */
package state;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The values the receivers of one group share (speed, decoder, loop mode, ...). Every put tells the
 * listeners whose filter keys hold that key.
 */
public class GroupValue {
    /** Hears the updates of the keys it names; a null array names none. */
    public interface Listener {
        String[] filterKeys();

        void onValueUpdate(String key, Object value);
    }

    /**
     * Also holds null, so after putString(k, null), contains(k) is true while getString(k) returns
     * null.
     */
    private final Map<String, Object> values = new HashMap<>();
    /**
     * A listener may add or remove listeners while being notified, because the loop in put walks a
     * snapshot of this list.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Listener listener) {
        // Adding the same listener twice keeps one entry, so it hears each update once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * Returns the default both when the key is missing and when the value has another type: a
     * stored 1.5f under the key gives def here.
     */
    public int getInt(String key, int def) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : def;
    }

    public float getFloat(String key) {
        return getFloat(key, 0f);
    }

    /**
     * An int put under the key is boxed as an Integer, so it reads here as def and not as a float.
     */
    public float getFloat(String key, float def) {
        Object value = values.get(key);
        return value instanceof Float ? (Float) value : def;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    /** The string under {@code key}, or null. */
    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putFloat(String key, float value) {
        put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    private void put(String key, Object value) {
        values.put(key, value);
        // The value is stored before any listener is called, so a listener that reads the group
        // back sees the new value. Every put notifies, even when the value is unchanged.
        for (Listener listener : listeners) {
            String[] keys = listener.filterKeys();
            // A listener whose filterKeys() returns null is skipped.
            if (keys != null && Arrays.asList(keys).contains(key)) {
                listener.onValueUpdate(key, value);
            }
        }
    }
}
