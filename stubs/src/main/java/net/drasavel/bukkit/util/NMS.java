// Library stand-in: packet senders. A packet reaches only the given players (printed for them).
package net.drasavel.bukkit.util;

import java.util.Locale;

import org.bukkit.Particle;
import org.bukkit.entity.Player;

public final class NMS {
    private static final Sender sender = new Sender();

    private NMS() {
    }

    public static Sender getSender() { return sender; }

    public static class Sender {
        public void sendParticle(Player viewer, Particle particle, boolean longDistance, double x, double y, double z,
                                 int count, double offsetX, double offsetY, double offsetZ, double speed) {
            viewer.print("particle", String.format(Locale.ROOT, "%s x%d at (%.2f, %.2f, %.2f)", particle, count, x, y, z));
        }
    }
}
