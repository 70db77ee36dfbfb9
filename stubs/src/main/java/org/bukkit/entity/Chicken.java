// Host stand-in: Bukkit's Chicken.
package org.bukkit.entity;

import org.bukkit.Location;

public class Chicken extends Creature {
    public Chicken(Location location) { super(location, EntityType.CHICKEN); }
}
