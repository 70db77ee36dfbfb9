package net.drasavel.hub.service.mobarena.mobs;

import org.bukkit.Location;

/**
 * Arena mob for the WOLF wave lines: a wolf placed at the spawn point.
 */
public class Wolf {

    private final org.bukkit.entity.Wolf entity;

    public Wolf(Location location) {
        this.entity = location.getWorld().spawn(location, org.bukkit.entity.Wolf.class);
    }

    public org.bukkit.entity.Wolf getBukkitEntity() {
        return entity;
    }
}
