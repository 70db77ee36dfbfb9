// Library stand-in: location helpers.
package net.drasavel.bukkit.util;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public final class LocationUtils {
    private LocationUtils() {
    }

    public static Location getDefaultLocation() { return Bukkit.getWorlds().get(0).getSpawnLocation(); }

    /** A copy moved by up to one block on x and z. */
    public static Location addRandomOffset(Location location) {
        ThreadLocalRandom r = ThreadLocalRandom.current();
        return location.clone().add(r.nextDouble(-1, 1), 0, r.nextDouble(-1, 1));
    }
}
