// Library stand-in: the core's worker thread. One FIFO worker, so tasks run in the order they are given.
package net.drasavel.core.api;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class AsyncScheduler {
    private static final Logger log = Logger.getLogger("AsyncScheduler");
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "AsyncScheduler");
        t.setDaemon(true);
        return t;
    });

    private AsyncScheduler() {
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
