package service;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the app's services: each service is registered under its interface at startup
 * (for example ConfigService, ActivityCallback, PermissionApi in the Application) and looked up
 * by that interface anywhere else. A later register for the same interface replaces the earlier
 * instance.
 */
public final class ServiceLocator {
    private static final ConcurrentHashMap<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private ServiceLocator() {
    }

    public static <T> void register(Class<T> type, T service) {
        if (service == null) {
            SERVICES.remove(type);
        } else {
            SERVICES.put(type, service);
        }
    }

    /**
     * The instance registered for type, or null when none is registered yet.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type) {
        return (T) SERVICES.get(type);
    }

    /**
     * Like get, for a service that startup must have registered already; a missing one is an
     * error in the startup order.
     */
    public static <T> T bootstrap(Class<T> type) {
        T service = get(type);
        if (service == null) {
            throw new IllegalStateException(type.getName() + " is not registered");
        }
        return service;
    }
}
