// Host stand-in: a scheduled task of the BukkitScheduler.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Lacks getTaskId, getOwner and isSync, which Bukkit's BukkitTask interface declares.
 */
public class BukkitTask {
    private static int ids;

    final int id;
    final Plugin plugin;
    final Runnable task;
    final boolean async;
    final long period;
    long nextRun;
    private volatile boolean cancelled;

    BukkitTask(Plugin plugin, Runnable task, boolean async, long nextRun, long period) {
        synchronized (BukkitTask.class) {
            this.id = ++ids;
        }
        this.plugin = plugin;
        this.task = task;
        this.async = async;
        this.nextRun = nextRun;
        this.period = period;
    }

    public boolean isCancelled() { return cancelled; }
    public void cancel() { cancelled = true; }
}
