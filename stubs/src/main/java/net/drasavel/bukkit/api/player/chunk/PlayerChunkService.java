// Library stand-in: knows when a player's client has the chunk it stands in. Here that is one tick after
// join; tasks given before then wait for it.
package net.drasavel.bukkit.api.player.chunk;

import java.util.ArrayList;
import java.util.List;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.util.Scheduler;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.springframework.stereotype.Service;

@Service
public class PlayerChunkService implements Listener {
    private static final String WATCHING = "chunk.watching";
    private static final String WAITING = "chunk.waiting";

    public void runOnWatchingChunk(Session session, Runnable task) {
        synchronized (session) {
            if (!session.hasMetadata(WATCHING)) {
                List<Runnable> waiting = session.getMetadata(WAITING);
                if (waiting == null) session.setMetadata(WAITING, waiting = new ArrayList<>());
                waiting.add(task);
                return;
            }
        }
        task.run();
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onJoin(PlayerJoinEvent event) {
        Session session = Session.getSession(event.getPlayer());
        Scheduler.later(() -> {
            List<Runnable> waiting;
            synchronized (session) {
                session.setMetadata(WATCHING, true);
                waiting = session.removeMetadata(WAITING);
            }
            if (waiting != null && session.isActive()) waiting.forEach(Runnable::run);
        }, 1);
    }
}
