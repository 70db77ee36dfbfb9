// Host stand-in: a living entity with health.
package org.bukkit.entity;

import org.bukkit.Location;

public abstract class LivingEntity extends Entity {
    private double health = 20;

    public LivingEntity(Location location) { super(location); }

    public double getHealth() { return health; }
    public void setHealth(double health) { this.health = health; }
    public Location getEyeLocation() { return getLocation().add(0, 1.62, 0); }
}
