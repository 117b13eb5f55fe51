// Stand-in for Paper's API: tasks run by server ticks; a delay of 0 means the next tick.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public final class BukkitScheduler {
    static final class Task {
        final Runnable runnable;
        final long period;
        long next;
        boolean cancelled;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long tick;

    /**
     * The plugin is ignored, so cancelAll drops every plugin's tasks.
     */
    public void runTask(JavaPlugin plugin, Runnable task) { schedule(task, 0, -1); }

    Task schedule(Runnable runnable, long delay, long period) {
        Task t = new Task(runnable, tick + Math.max(1, delay), period);
        tasks.add(t);
        return t;
    }

    public void cancelAll() { tasks.clear(); }

    /**
     * Time moves only when the server calls tick; Paper's scheduler has no such method.
     */
    public void tick() {
        tick++;
        for (Task t : new ArrayList<>(tasks)) {
            if (!t.cancelled && t.next <= tick) {
                t.runnable.run();
                t.next = tick + Math.max(1, t.period);
                if (t.period < 0) t.cancelled = true;
            }
            if (t.cancelled) tasks.remove(t);
        }
    }
}
