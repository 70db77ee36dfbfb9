/*
 * Checks the snow effect: players with snow on get downfall weather and repeated FIREWORKS_SPARK
 * bursts. Turning it off by config or by the settings menu restores the server's weather and stops
 * the bursts, and the off choice is stored in player_snow on quit and honoured on rejoin.
 */
package net.drasavel.hub.service.snow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.drasavel.core.api.SQL;
import net.drasavel.hub.HubServer;

import org.junit.jupiter.api.Test;

class SnowServiceTest {
    /**
     * Counts bursts; each received particle line starting with FIREWORKS_SPARK x80 is one.
     */
    static long snow(HubServer hub, String name) {
        return hub.player(name).getReceived().stream().filter(l -> l.startsWith("particle: FIREWORKS_SPARK x80")).count();
    }

    @Test
    void playersWithSnowOnGetDownfallAndParticles() throws Exception {
        try (HubServer hub = new HubServer().start()) {
            hub.join("Alice");
            assertTrue(hub.until(() -> snow(hub, "Alice") >= 2));
            assertTrue(hub.received("Alice", "weather: DOWNFALL"));
            long before = snow(hub, "Alice");
            // Ten ticks add exactly one burst.
            hub.tick(10);
            assertEquals(before + 1, snow(hub, "Alice"));

            hub.file("plugins/HubPlugin/snow.yml", "enable: false\n").run("/libs reload SnowService");
            assertTrue(hub.received("Alice", "weather: server's"));
        }
    }

    @Test
    void theSettingsSwitchTurnsSnowOffAndQuitStoresIt() throws Exception {
        try (HubServer hub = new HubServer().start()) {
            hub.join("Alice");
            assertTrue(hub.until(() -> snow(hub, "Alice") >= 1));
            // Using hot-bar slot 8 opens the settings menu, and clicking slot 10 of it switches
            // snow off.
            hub.run("Alice hold 8", "Alice use");
            assertEquals("settings.title", hub.player("Alice").getOpenInventory().getTitle());
            hub.run("Alice click 10");
            assertTrue(hub.received("Alice", "weather: server's"));
            long before = snow(hub, "Alice");
            hub.tick(30);
            assertEquals(before, snow(hub, "Alice"));
            int id = hub.session("Alice").getId();
            hub.run("quit Alice");
            // The off state reaches the table only on quit and asynchronously, hence until.
            assertTrue(hub.until(() -> SQL.getJooq().fetch("SELECT * FROM `player_snow` WHERE `player_id`=? AND `enable`=FALSE", id).size() == 1));

            hub.join("Alice");
            hub.tick(30);
            // After rejoin, no burst arrives within 30 ticks, so the stored off state is read
            // back.
            assertFalse(hub.player("Alice").getReceived().stream().anyMatch(l -> l.startsWith("particle: FIREWORKS_SPARK")));
        }
    }
}
