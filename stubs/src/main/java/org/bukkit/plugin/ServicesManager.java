// Stand-in for Paper's API: one provider per service class.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public final class ServicesManager {
    private final Map<Class<?>, Object> providers = new HashMap<>();

    /**
     * A second provider for the same class replaces the first; Bukkit keeps every registration and
     * picks one by priority.
     */
    public <T> void register(Class<T> service, T provider) { providers.put(service, provider); }

    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        Object p = providers.get(service);
        return p == null ? null : new RegisteredServiceProvider<>(service.cast(p));
    }
}
