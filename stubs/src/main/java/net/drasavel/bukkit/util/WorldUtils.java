// Library stand-in: world helpers. Particles are shown to the players near them (printed).
package net.drasavel.bukkit.util;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;

public final class WorldUtils {
    private WorldUtils() {
    }

    public static World getDefaultWorld() { return Bukkit.getWorlds().get(0); }

    public static void easyParticles(Location location, Particle particle, boolean longDistance, double offsetX, double offsetY,
                                     double offsetZ, int count, double a, double b, double c, double speed) {
        location.getWorld().show(location, "particle", particle + " x" + count + " at " + location);
    }
}
