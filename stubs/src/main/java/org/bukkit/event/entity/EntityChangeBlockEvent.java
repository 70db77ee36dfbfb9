// Host stand-in: Bukkit's EntityChangeBlockEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.CancellableEvent;

public class EntityChangeBlockEvent extends CancellableEvent {
    private final Entity entity;

    /**
     * No block or target data, unlike Bukkit.
     */
    public EntityChangeBlockEvent(Entity entity) { this.entity = entity; }

    public Entity getEntity() { return entity; }
}
