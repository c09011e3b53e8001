package service;

import java.util.HashMap;
import java.util.Map;

/** The app's services by type: registered once (at the app's start), looked up by the screens. */
public final class ServiceLocator {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    private ServiceLocator() {}

    public static synchronized <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    /** The service registered for {@code type}, or null. */
    public static synchronized <T> T get(Class<T> type) {
        return type.cast(services.get(type));
    }
}
