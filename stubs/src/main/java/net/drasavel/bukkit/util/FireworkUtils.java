// Library stand-in: fireworks.
package net.drasavel.bukkit.util;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.meta.FireworkMeta;

public final class FireworkUtils {
    private FireworkUtils() {
    }

    /** Spawns one firework with an effect of a random colour. */
    public static void LaunchRandomFirework(Location location) {
        ThreadLocalRandom r = ThreadLocalRandom.current();
        Firework firework = location.getWorld().spawn(location, Firework.class);
        FireworkMeta meta = firework.getFireworkMeta();
        meta.addEffect(FireworkEffect.builder().withColor(Color.fromRGB(r.nextInt(256), r.nextInt(256), r.nextInt(256))).build());
        firework.setFireworkMeta(meta);
    }
}
