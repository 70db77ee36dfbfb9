// Library stand-in: staff invisibility. A hidden player is removed from the other players' view (printed
// for them) and shown again on showPlayer; players who join later do not see a hidden one.
package net.drasavel.bukkit.service.staff.vanish;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.springframework.stereotype.Service;

@Service
public class VanishService implements Listener {
    private final Set<String> hidden = ConcurrentHashMap.newKeySet();

    public void hidePlayer(Player player) {
        if (!hidden.add(player.getName())) return;
        for (Player other : Bukkit.getOnlinePlayers()) if (other != player) other.print("player hidden", player.getName());
    }

    public void showPlayer(Player player) {
        if (!hidden.remove(player.getName())) return;
        for (Player other : Bukkit.getOnlinePlayers()) if (other != player) other.print("player shown", player.getName());
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        for (String name : hidden) event.getPlayer().print("player hidden", name);
    }
}
