// Host stand-in: an armour stand (here a hologram line).
package org.bukkit.entity;

import org.bukkit.Location;

public class ArmorStand extends LivingEntity {
    public ArmorStand(Location location) { super(location); }

    @Override
    public EntityType getType() { return EntityType.ARMOR_STAND; }
}
