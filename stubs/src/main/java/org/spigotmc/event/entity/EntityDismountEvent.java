// Host stand-in: Spigot's EntityDismountEvent; cancelling it keeps the entity on its mount.
package org.spigotmc.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.CancellableEvent;

public class EntityDismountEvent extends CancellableEvent {
    private final Entity entity;

    public EntityDismountEvent(Entity entity, Entity dismounted) {
        this.entity = entity;
    }

    public Entity getEntity() { return entity; }
}
