// Host stand-in: Bukkit's ItemSpawnEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Item;
import org.bukkit.event.CancellableEvent;

public class ItemSpawnEvent extends CancellableEvent {
    private final Item item;

    /**
     * No spawn location getter, unlike Bukkit.
     */
    public ItemSpawnEvent(Item item) { this.item = item; }

    public Item getEntity() { return item; }
}
