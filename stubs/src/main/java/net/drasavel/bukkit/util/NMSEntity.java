// Library stand-in: an entity made by MyEntityType and not yet in a world.
package net.drasavel.bukkit.util;

import org.bukkit.entity.Entity;

public class NMSEntity {
    private final Entity entity;

    NMSEntity(Entity entity) { this.entity = entity; }

    public Entity getBukkitEntity() { return entity; }
}
