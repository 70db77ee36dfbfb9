package net.drasavel.hub.service.mobarena.mobs;

import net.drasavel.hub.service.mobarena.MobArenaService;

import org.bukkit.Location;
import org.bukkit.entity.Zombie;

/**
 * Arena mob for the ZOMBIE wave lines: a zombie placed at the spawn point, wearing the Grinch head
 * that MobArenaService keeps.
 */
public class Grinch {

    private final Zombie entity;

    public Grinch(Location location) {
        this.entity = location.getWorld().spawn(location, Zombie.class);
        this.entity.getEquipment().setHelmet(MobArenaService.getInstance().getHeadGrinch_1_16().clone());
    }

    public Zombie getBukkitEntity() {
        return entity;
    }
}
