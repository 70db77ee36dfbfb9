// Library stand-in: a named area of a world.
package net.drasavel.bukkit.api.region;

import org.bukkit.Location;

public interface Region {
    String getName();

    boolean contains(Location location);
}
