// Library stand-in: particle shapes, shown to the players near them (printed).
package net.drasavel.bukkit.util;

import org.bukkit.Location;
import org.bukkit.Particle;

public final class ParticleUtils {
    private ParticleUtils() {
    }

    public static void createCircle(Location center, Particle particle, float radius, double height) {
        center.getWorld().show(center, "particle", particle + " circle of radius " + radius + " at height " + height + " over " + center);
    }
}
