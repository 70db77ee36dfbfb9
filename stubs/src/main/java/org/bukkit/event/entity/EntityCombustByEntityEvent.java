// Host stand-in: Bukkit's EntityCombustByEntityEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityCombustByEntityEvent extends EntityCombustEvent {
    /**
     * The combuster is ignored here, unlike Bukkit's getCombuster.
     */
    public EntityCombustByEntityEvent(Entity combuster, Entity entity) {
        super(entity);
    }
}
