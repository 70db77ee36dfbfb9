// Host stand-in: Bukkit's Zombie.
package org.bukkit.entity;

import org.bukkit.Location;

public class Zombie extends Creature {
    public Zombie(Location location) { super(location, EntityType.ZOMBIE); }
}
