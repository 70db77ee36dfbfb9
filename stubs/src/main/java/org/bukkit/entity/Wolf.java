// Host stand-in: Bukkit's Wolf.
package org.bukkit.entity;

import org.bukkit.Location;

public class Wolf extends Creature {
    public Wolf(Location location) { super(location, EntityType.WOLF); }
}
