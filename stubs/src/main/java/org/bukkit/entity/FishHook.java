// Host stand-in: Bukkit's FishHook.
package org.bukkit.entity;

import org.bukkit.Location;

public class FishHook extends Projectile {
    public FishHook(Location location) { super(location); }

    @Override
    public EntityType getType() { return EntityType.FISHING_HOOK; }
}
