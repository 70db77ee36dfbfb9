// Host stand-in: Bukkit's MagmaCube.
package org.bukkit.entity;

import org.bukkit.Location;

public class MagmaCube extends Slime {
    public MagmaCube(Location location) { super(location, EntityType.MAGMA_CUBE); }
}
