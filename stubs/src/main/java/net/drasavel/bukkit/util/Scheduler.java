// Library stand-in: the main-thread scheduler, on the server's BukkitScheduler under LibsPlugin.
package net.drasavel.bukkit.util;

import java.util.concurrent.TimeUnit;

import net.drasavel.bukkit.LibsPlugin;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitTask;

public final class Scheduler {
    private Scheduler() {
    }

    public static BukkitTask run(Runnable task) { return Bukkit.getScheduler().runTask(LibsPlugin.getInstance(), task); }

    public static BukkitTask later(Runnable task, long ticks) {
        return Bukkit.getScheduler().runTaskLater(LibsPlugin.getInstance(), task, ticks);
    }

    public static BukkitTask later(Runnable task, long delay, TimeUnit unit) { return later(task, unit.toMillis(delay) / 50); }

    public static BukkitTask timer(Runnable task, long delayTicks, long periodTicks) {
        return Bukkit.getScheduler().runTaskTimer(LibsPlugin.getInstance(), task, delayTicks, periodTicks);
    }

    public static BukkitTask timer(Runnable task, long delay, long period, TimeUnit unit) {
        return timer(task, unit.toMillis(delay) / 50, unit.toMillis(period) / 50);
    }
}
