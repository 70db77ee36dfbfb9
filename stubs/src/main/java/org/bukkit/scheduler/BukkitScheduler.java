// Host stand-in: Bukkit's scheduler, driven tick by tick by the server. Sync tasks run on the main thread
// in the tick they are due; async tasks are handed to a thread pool when they are due.
package org.bukkit.scheduler;

import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private static final Logger log = Logger.getLogger("Scheduler");

    private final PriorityQueue<BukkitTask> queue =
            new PriorityQueue<>(Comparator.<BukkitTask>comparingLong(t -> t.nextRun).thenComparingInt(t -> t.id));
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "Bukkit async");
        t.setDaemon(true);
        return t;
    });
    private long currentTick;

    public synchronized long getCurrentTick() { return currentTick; }

    /**
     * No enabled check: Bukkit throws IllegalPluginAccessException when a disabled plug-in
     * schedules a task.
     */
    private synchronized BukkitTask schedule(Plugin plugin, Runnable task, boolean async, long delay, long period) {
        // A period of zero or below means run once; Bukkit's scheduler repeats a period-0 timer
        // every tick.
        BukkitTask t = new BukkitTask(plugin, task, async, currentTick + Math.max(delay, 1), period <= 0 ? 0 : period);
        queue.add(t);
        return t;
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) { return schedule(plugin, task, false, 0, 0); }
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return schedule(plugin, task, false, delay, 0); }
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return schedule(plugin, task, false, delay, period); }
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) { return schedule(plugin, task, true, delay, period); }

    public void cancelTasks(Plugin plugin) {
        synchronized (this) {
            queue.stream().filter(t -> t.plugin == plugin).forEach(BukkitTask::cancel);
        }
    }

    /** Advances one tick on the calling (main) thread and runs what is due. */
    public void tick() {
        long now;
        synchronized (this) {
            now = ++currentTick;
        }
        while (true) {
            BukkitTask t;
            synchronized (this) {
                t = queue.peek();
                if (t == null || t.nextRun > now) return;
                queue.poll();
                if (t.isCancelled()) continue;
                if (t.period > 0) {
                    t.nextRun = now + t.period;
                    queue.add(t);
                }
            }
            if (t.async) {
                pool.execute(() -> run(t));
            } else {
                run(t);
            }
        }
    }

    private static void run(BukkitTask t) {
        try {
            t.task.run();
        } catch (Throwable e) {
            log.log(Level.WARNING, "Task #" + t.id + " of " + (t.plugin == null ? "?" : t.plugin.getName()) + " failed", e);
        }
    }
}
