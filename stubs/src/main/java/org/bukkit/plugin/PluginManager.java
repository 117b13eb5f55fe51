// Stand-in for Paper's API: enabled plug-ins by name, and event delivery to every @EventHandler by priority.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public final class PluginManager {
    private record Handler(Listener listener, Method method, int priority) { }

    private final Set<String> enabled = new HashSet<>();
    private final List<Handler> handlers = new ArrayList<>();

    public boolean isPluginEnabled(String name) { return enabled.contains(name); }

    public void setEnabled(String name, boolean on) {
        if (on) enabled.add(name); else enabled.remove(name);
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only public methods are scanned; Bukkit also picks up declared non-public handlers.
        for (Method m : listener.getClass().getMethods()) {
            EventHandler h = m.getAnnotation(EventHandler.class);
            if (h != null && m.getParameterCount() == 1 && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                handlers.add(new Handler(listener, m, h.priority().ordinal()));
            }
        }
        // stable: the same priority keeps the order of registration
        handlers.sort(Comparator.comparingInt(Handler::priority));
    }

    public void unregisterAll() { handlers.clear(); }

    public void callEvent(Event event) {
        for (Handler h : new ArrayList<>(handlers)) {
            if (!h.method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (IllegalAccessException | InvocationTargetException e) {
                // A failing handler stops delivery with an exception here, whereas Bukkit logs the
                // error and goes on to the next handler.
                throw new IllegalStateException("handler " + h.method + " failed", e.getCause() == null ? e : e.getCause());
            }
        }
    }
}
