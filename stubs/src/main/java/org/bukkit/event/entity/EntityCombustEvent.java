// Host stand-in: Bukkit's EntityCombustEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.CancellableEvent;

public class EntityCombustEvent extends CancellableEvent {
    private final Entity entity;

    /**
     * No burn duration, unlike Bukkit.
     */
    public EntityCombustEvent(Entity entity) { this.entity = entity; }

    public Entity getEntity() { return entity; }
}
