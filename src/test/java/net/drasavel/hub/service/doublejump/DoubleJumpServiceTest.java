/*
 * Checks double jump in the lobby. A player with the permission is allowed to fly, but a fly
 * attempt becomes a launch instead, and landing gives flight back. Players without the permission,
 * in creative, or flagged as flying by command fly normally. Falling to a low height throws a
 * player back up.
 */
package net.drasavel.hub.service.doublejump;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.hub.HubServer;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class DoubleJumpServiceTest {
    @Test
    void doubleJumpPushesUpWithdrawsFlightAndLandingRearms() throws Exception {
        try (HubServer hub = new HubServer().start()) {
            hub.run("perm Alice drasavel.lobby.doublejump").join("Alice");
            Player alice = hub.player("Alice");
            // The double-jump permission alone turns allowFlight on at join.
            assertTrue(alice.getAllowFlight());

            // The fly attempt is cancelled and replaced by a velocity of (0, 1, 2), a blaze sound
            // and 15 smoke particles.
            hub.run("Alice fly");
            assertFalse(alice.isFlying());
            assertEquals("(0.00, 1.00, 2.00)", alice.getVelocity().toString());
            assertTrue(alice.getReceived().contains("sound: ENTITY_BLAZE_SHOOT"));
            assertTrue(alice.getReceived().stream().anyMatch(l -> l.startsWith("particle: SMOKE_NORMAL x15")));
            // allowFlight stays on through four ticks and is gone after the fifth.
            hub.tick(4);
            assertTrue(alice.getAllowFlight());
            hub.tick(1);
            assertFalse(alice.getAllowFlight());

            // During parkour, moving does not give flight back; after parkour ends, y=66 still
            // does not, while stepping to y=65 does.
            hub.run("/libs parkour Alice start", "Alice move 3 65 3");
            assertFalse(alice.getAllowFlight());
            hub.run("/libs parkour Alice end", "Alice move 0 66 0");
            assertFalse(alice.getAllowFlight());
            hub.run("Alice move 0 65 0");
            assertTrue(alice.getAllowFlight());
        }
    }

    @Test
    void noJumpWithoutPermissionInCreativeOrWhenFlyingByCommand() throws Exception {
        try (HubServer hub = new HubServer().start()) {
            hub.run("join Bob");
            assertFalse(hub.player("Bob").getAllowFlight());

            hub.run("perm Carol drasavel.lobby.doublejump", "join Carol");
            // Setting the isFlyingByCommand session flag makes a fly attempt turn into real flight
            // instead of a jump.
            Session.getSession(hub.player("Carol")).setMetadata("isFlyingByCommand", true);
            hub.run("Carol fly");
            assertTrue(hub.player("Carol").isFlying());

            hub.run("perm Dave drasavel.lobby.doublejump", "join Dave");
            // In creative mode the fly attempt is also left as normal flight, even with the
            // permission.
            hub.player("Dave").setGameMode(org.bukkit.GameMode.CREATIVE);
            hub.run("Dave fly");
            assertTrue(hub.player("Dave").isFlying());
        }
    }

    @Test
    void fallingBelowTheLobbyThrowsEveryPlayerUp() throws Exception {
        try (HubServer hub = new HubServer().start()) {
            // Dropping to y=10 triggers the fall handler: upward velocity is set to 1000, a hiss
            // plays and the player is put at y=65; a later move to y=11 is left alone.
            hub.join("Bob").run("Bob move 0 10 0");
            Player bob = hub.player("Bob");
            assertEquals("(0.00, 1000.00, 0.00)", bob.getVelocity().toString());
            assertTrue(bob.getReceived().contains("sound: ENTITY_CAT_HISS"));
            assertEquals(65, bob.getLocation().getY());
            hub.run("Bob move 0 11 0");
            assertEquals(11, bob.getLocation().getY());
        }
    }
}
