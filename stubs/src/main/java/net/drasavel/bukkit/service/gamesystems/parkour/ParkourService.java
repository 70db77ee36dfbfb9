// Library stand-in: who is in a parkour. The console's "/libs parkour NAME start|end" stands for the
// parkour plates; a player in a parkour carries the session metadata "parkour_user".
package net.drasavel.bukkit.service.gamesystems.parkour;

import net.drasavel.bukkit.api.player.Session;

import org.bukkit.Bukkit;
import org.springframework.stereotype.Service;

@Service
public class ParkourService {
    public boolean isInParkour(Session session) { return session.hasMetadata("parkour_user"); }

    /** Whether the player is at a parkour point, i.e. in a parkour. */
    public boolean checkPoint(Session session) { return isInParkour(session); }

    /** null when the player is not in a parkour. */
    public ParkourSession getParkour(Session session) { return isInParkour(session) ? new ParkourSession(this, session) : null; }

    public void start(Session session) {
        session.setMetadata("parkour_user", true);
        Bukkit.getPluginManager().callEvent(new ParkourStartEvent(session));
    }

    public void end(Session session) {
        if (session.removeMetadata("parkour_user") != null) {
            Bukkit.getPluginManager().callEvent(new ParkourEndEvent(session.getPlayer()));
        }
    }
}
