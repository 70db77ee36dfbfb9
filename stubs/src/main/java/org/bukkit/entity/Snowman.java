// Host stand-in: Bukkit's Snowman.
package org.bukkit.entity;

import org.bukkit.Location;

public class Snowman extends Creature {
    public Snowman(Location location) { super(location, EntityType.SNOWMAN); }
}
