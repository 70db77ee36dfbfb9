package net.drasavel.hub.service.mobarena.mobs;

import org.bukkit.Location;

/**
 * Arena mob for the SNOWMAN wave lines: a snow golem placed at the spawn point.
 */
public class Snowman {

    private final org.bukkit.entity.Snowman entity;

    public Snowman(Location location) {
        this.entity = location.getWorld().spawn(location, org.bukkit.entity.Snowman.class);
    }

    public org.bukkit.entity.Snowman getBukkitEntity() {
        return entity;
    }
}
