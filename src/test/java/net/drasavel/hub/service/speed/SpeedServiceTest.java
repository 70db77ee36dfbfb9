/*
 * Checks the walk speed set on join from speed.yml (written with 0.3 when absent), the standard
 * 0.2 while parkour runs and the return afterwards, and that a reload picks up a new value for
 * later joins.
 */
package net.drasavel.hub.service.speed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.drasavel.hub.HubServer;

import org.junit.jupiter.api.Test;

class SpeedServiceTest {
    @Test
    void joinGetsDefaultSpeedParkourStandardSpeedThenBack() throws Exception {
        try (HubServer hub = new HubServer().start()) {
            assertTrue(hub.read("plugins/HubPlugin/speed.yml").contains("speed: 0.3"));
            hub.run("join Alice");
            assertEquals(0.3f, hub.player("Alice").getWalkSpeed());
            hub.run("/libs parkour Alice start");
            assertEquals(0.2f, hub.player("Alice").getWalkSpeed());
            hub.run("/libs parkour Alice end");
            assertEquals(0.3f, hub.player("Alice").getWalkSpeed());
        }
    }

    @Test
    void configuredSpeedIsReadAndReloaded() throws Exception {
        try (HubServer hub = new HubServer().file("plugins/HubPlugin/speed.yml", "speed: 0.5\n").start()) {
            hub.run("join Alice");
            assertEquals(0.5f, hub.player("Alice").getWalkSpeed());
            hub.file("plugins/HubPlugin/speed.yml", "speed: 1\n");
            // reload is called on the bean directly rather than through /libs reload; only Bob,
            // who joins afterwards, is checked.
            hub.bean(SpeedService.class).reload();
            hub.run("join Bob");
            // The yml's speed: 1 becomes a walk speed of 1.0f.
            assertEquals(1.0f, hub.player("Bob").getWalkSpeed());
            // The reload's disablePackage left the service's own handlers in place.
            hub.run("/libs parkour Bob start", "/libs parkour Bob end");
            assertEquals(1.0f, hub.player("Bob").getWalkSpeed());
        }
    }
}
