/*
 * Gives players with the drasavel.lobby.doublejump permission a double jump. Their ability to fly
 * is turned on, and the flight toggle that a second jump press triggers is cancelled and turned
 * into a forward and upward launch. Shortly after a launch, flight is turned off again. It is
 * re-enabled once the player is back on the ground, unless they are in parkour. Any move to a
 * height of 10 or lower also flings the player upward and cancels that move.
 */
package net.drasavel.hub.service.doublejump;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.parkour.ParkourService;
import net.drasavel.bukkit.util.NMS;
import net.drasavel.bukkit.util.Scheduler;

import org.bukkit.GameMode;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.util.Vector;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DoubleJumpService implements Listener {
    @Autowired
    private ParkourService parkourService;

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player p = event.getPlayer();
        if (!p.hasPermission("drasavel.lobby.doublejump")) {
            return;
        }
        p.setAllowFlight(true);
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        // Re-arms the jump only after landing, so each ground contact allows one launch; players
        // in parkour are left without flight.
        if (!player.getAllowFlight() && player.isOnGround() && player.hasPermission("drasavel.lobby.doublejump")
                && !parkourService.isInParkour(Session.getSession(player))) {
            player.setAllowFlight(true);
            // Returning here skips the low-height check for this move.
            return;
        }
        // Falling below the lobby throws the player back up
        if (event.getTo().getY() <= 10) {
            player.setVelocity(player.getLocation().getDirection().multiply(1000));
            player.setVelocity(new Vector(0, 1000, 0));
            player.playSound(player.getLocation(), Sound.ENTITY_CAT_HISS, 1, 1);
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onToggleFly(PlayerToggleFlightEvent e) {
        Player p = e.getPlayer();
        Session session = Session.getSession(p);
        // Sessions flagged isFlyingByCommand and creative players keep normal flight toggling.
        if (session.hasMetadata("isFlyingByCommand")) {
            return;
        }
        if (!p.hasPermission("drasavel.lobby.doublejump") || p.getGameMode().equals(GameMode.CREATIVE)) {
            return;
        }
        // The look direction times 2 gives the horizontal push; the next line replaces Y with 1,
        // so every launch rises at the same speed whatever the pitch.
        p.setVelocity(p.getLocation().getDirection().multiply(2));
        p.setVelocity(new Vector(p.getVelocity().getX(), 1, p.getVelocity().getZ()));
        p.playSound(p.getLocation(), Sound.ENTITY_BLAZE_SHOOT, 1, 1);
        NMS.getSender().sendParticle(p, Particle.SMOKE_NORMAL, true, p.getLocation().getX(), p.getLocation().getY(), p.getLocation().getZ(), 15, 0.2, 0.2, 0.2, 0.01);
        // Flight is removed 5 scheduler ticks later, so onMove re-enables it only once the player
        // lands.
        Scheduler.later(() -> p.setAllowFlight(false), 5);
        // Cancelling keeps the player from entering flight.
        e.setCancelled(true);
    }
}
