// Host stand-in: Bukkit's EntityTeleportEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.CancellableEvent;

public class EntityTeleportEvent extends CancellableEvent {
    private final Entity entity;

    /**
     * No from or to location, unlike Bukkit.
     */
    public EntityTeleportEvent(Entity entity) { this.entity = entity; }

    public Entity getEntity() { return entity; }
}
