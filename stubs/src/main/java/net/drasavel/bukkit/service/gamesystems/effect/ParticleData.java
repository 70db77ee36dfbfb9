// Library stand-in: a particle effect sent to chosen players only (printed for them).
package net.drasavel.bukkit.service.gamesystems.effect;

import java.util.List;
import java.util.Locale;

import org.bukkit.Particle;
import org.bukkit.entity.Player;

public class ParticleData {
    private final Particle particle;
    private final boolean longDistance;
    private final int count;
    private final double offsetX, offsetY, offsetZ, speed;

    public ParticleData(Particle particle, boolean longDistance, int count, double offsetX, double offsetY, double offsetZ, double speed) {
        this.particle = particle;
        this.longDistance = longDistance;
        this.count = count;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        this.speed = speed;
    }

    public void sendParticle(List<Player> players, double x, double y, double z) {
        for (Player player : players) {
            player.print("particle", String.format(Locale.ROOT, "%s x%d at (%.2f, %.2f, %.2f) spread (%.1f, %.1f, %.1f)",
                    particle, count, x, y, z, offsetX, offsetY, offsetZ));
        }
    }
}
