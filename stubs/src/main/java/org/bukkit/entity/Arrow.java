// Host stand-in: Bukkit's Arrow.
package org.bukkit.entity;

import org.bukkit.Location;

public class Arrow extends Projectile {
    public Arrow(Location location) { super(location); }

    @Override
    public EntityType getType() { return EntityType.ARROW; }

    /** A fully drawn bow's arrow. */
    @Override
    protected double getHitDamage() { return 6; }
}
