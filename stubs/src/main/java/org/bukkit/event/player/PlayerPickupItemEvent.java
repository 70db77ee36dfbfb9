// Host stand-in: Bukkit's (deprecated, still fired) PlayerPickupItemEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;

public class PlayerPickupItemEvent extends CancellablePlayerEvent {
    private final Item item;

    /**
     * No remaining count, unlike Bukkit's getRemaining.
     */
    public PlayerPickupItemEvent(Player player, Item item) {
        super(player);
        this.item = item;
    }

    public Item getItem() { return item; }
}
