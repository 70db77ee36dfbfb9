// Library stand-in: the core's worker thread. One FIFO worker, so tasks run in the order they are given.
package net.drasavel.core.api;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;

public final class AsyncScheduler {
    private static final Logger log = Logger.getLogger("AsyncScheduler");
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "AsyncScheduler");
        t.setDaemon(true);
        return t;
    });

    private AsyncScheduler() {
    }

    /** Runs the task on the worker after the delay, counted in server ticks (50 ms each). */
    public static void later(Runnable task, long delay, TimeUnit unit) {
        Bukkit.getScheduler().runTaskLater(null, () -> run(task), Math.max(1, unit.toMillis(delay) / 50));
    }

    public static void run(Runnable task) {
        worker.execute(() -> {
            try {
                task.run();
            } catch (Throwable e) {
                log.log(Level.WARNING, "Async task failed", e);
            }
        });
    }
}
