// Library stand-in: god mode; a player in god mode takes no damage.
package net.drasavel.bukkit.service.player.god;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.drasavel.bukkit.api.player.Session;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.springframework.stereotype.Service;

@Service
public class GodService implements Listener {
    private final Set<Integer> gods = ConcurrentHashMap.newKeySet();

    public boolean isInGod(Session session) { return gods.contains(session.getId()); }

    public void setInGod(Session session, boolean god) {
        if (god) gods.add(session.getId());
        else gods.remove(session.getId());
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onDamage(EntityDamageEvent event) {
        if (event.getEntity() instanceof Player) {
            Session session = Session.getSession((Player) event.getEntity());
            if (session != null && isInGod(session)) event.setCancelled(true);
        }
    }
}
