// Host stand-in: Bukkit's PlayerInteractAtEntityEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class PlayerInteractAtEntityEvent extends PlayerInteractEntityEvent {
    /**
     * No clicked position, unlike Bukkit.
     */
    public PlayerInteractAtEntityEvent(Player player, Entity clicked) { super(player, clicked); }
}
