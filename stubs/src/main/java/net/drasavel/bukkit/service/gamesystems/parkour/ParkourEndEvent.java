// Library stand-in: fired when a player leaves or finishes a parkour.
package net.drasavel.bukkit.service.gamesystems.parkour;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public class ParkourEndEvent extends PlayerEvent {
    public ParkourEndEvent(Player player) { super(player); }
}
