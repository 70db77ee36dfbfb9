// Library stand-in: packet-only entities such as NPCs. Every online player sees every registered entity
// (spawn at join and at registration, remove at quit and unregistration); using an NPC makes the player
// run its click command.
package net.drasavel.bukkit.api.cliententity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.npc.DefaultNPC;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.springframework.stereotype.Service;

@Service
public class ClientEntityService implements Listener {
    private final List<DefaultNPC> entities = new CopyOnWriteArrayList<>();

    public <T> Collection<T> getClientEntities(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (DefaultNPC entity : entities) if (type.isInstance(entity)) list.add(type.cast(entity));
        return list;
    }

    public void registerClientEntity(DefaultNPC entity) {
        entities.add(entity);
        Session.getSessions().forEach(entity::spawn);
    }

    public void unregisterClientEntity(DefaultNPC entity) {
        if (entities.remove(entity)) Session.getSessions().forEach(entity::remove);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onJoin(PlayerJoinEvent event) {
        Session session = Session.getSession(event.getPlayer());
        entities.forEach(e -> e.spawn(session));
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Session session = Session.getSession(event.getPlayer());
        entities.forEach(e -> e.remove(session));
    }

    @EventHandler
    public void onUse(PlayerInteractAtEntityEvent event) {
        for (DefaultNPC npc : entities) {
            if (npc.getEntity() == event.getRightClicked() && npc.getClickCommand() != null) {
                event.getPlayer().chat(npc.getClickCommand());
                return;
            }
        }
    }
}
