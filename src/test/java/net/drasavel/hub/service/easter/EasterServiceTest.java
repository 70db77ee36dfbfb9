/*
 * Tests the easter-egg service, which exists only when the LibsPlugin config lists the
 * event:easter profile. The easter helper writes that profile with its own in-memory H2 database
 * per call, named with System.nanoTime so servers never share data, plus the given easter.yml. Egg
 * spots are checked after load, join shows the progress, /addeaster appends the player's spot and
 * stop writes the locations back.
 */
package net.drasavel.hub.service.easter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.drasavel.core.api.SQL;
import net.drasavel.hub.HubPlugin;
import net.drasavel.hub.HubServer;

import org.junit.jupiter.api.Test;

class EasterServiceTest {
    static HubServer easter(String config) throws Exception {
        return new HubServer().file("plugins/LibsPlugin/config.yml", "profiles: ['event:easter']\nsql:\n  url: jdbc:h2:mem:easter"
                + System.nanoTime() + ";MODE=MySQL;DATABASE_TO_LOWER=TRUE;DB_CLOSE_DELAY=-1\n")
                .file("plugins/HubPlugin/easter.yml", config);
    }

    /**
     * Two egg spots; the second, at 7.5 64 7.5, is the one reported as a bad place in the first
     * test.
     */
    static final String EGGS = "enable: true\nlocations: ['world:5.5:65:5.5', 'world:7.5:64:7.5']\n";

    @Test
    void badEggPlacesAreDroppedAndJoinShowsTheProgress() throws Exception {
        try (HubServer hub = easter(EGGS).start()) {
            hub.join("EggInspector");
            // After NPCService reloads, the joined inspector receives the bad-spot message with a
            // clickable teleport to the block 7 64 7.
            hub.run("/libs reload NPCService");
            assertTrue(hub.received("EggInspector", "chat: BadLoc 7 64 7 тп.к.координате [подсказка.тп.к.координате | run_command /tp 7 64 7]"));

            hub.run("join Alice");
            // Two found eggs, stored as 'a;b', are inserted straight into player_easter; the
            // rejoin loads them, and the sidebar easter line then reads 2/1.
            SQL.getJooq().execute("INSERT INTO `player_easter` VALUES (?, ?)", hub.session("Alice").getId(), "a;b");
            hub.run("quit Alice", "join Alice");
            assertTrue(hub.until(() -> "§e2/1".equals(hub.sidebar("Alice").get("sidebar.easter"))));
            // The join book message about easter arrives only after 100 ticks.
            hub.tick(100);
            assertTrue(hub.received("Alice", "chat: join_book.easter"));
        }
    }

    @Test
    void addEasterSavesTheBlockCentreAndStopKeepsTheLocations() throws Exception {
        try (HubServer hub = easter(EGGS).start()) {
            // Position (10.2, 65, 3.7) is saved as the block centre 10.5:65:3.5, with x and z
            // floored and then raised by 0.5.
            hub.join("Alice").run("Alice move 10.2 65 3.7", "Alice: /addeaster");
            assertTrue(hub.received("Alice", "chat: commands.no_permission {permission}=drasavel.libs.command.addeaster"));
            hub.run("perm Alice drasavel.libs.command.addeaster", "Alice: /addeaster");
            assertTrue(hub.read("plugins/HubPlugin/easter.yml").contains("- world:10.5:65:3.5"));
            // Stop writes back the original spots as well as the added one.
            hub.close();
            String saved = hub.read("plugins/HubPlugin/easter.yml");
            assertTrue(saved.contains("- world:7.5:64:7.5") && saved.contains("- world:10.5:65:3.5"));
        }
        // Even with enable: false, stop keeps the configured locations in the file.
        try (HubServer hub = easter("enable: false\nlocations: ['world:5.5:65:5.5']\n").start()) {
            hub.close();
            assertTrue(hub.read("plugins/HubPlugin/easter.yml").contains("- world:5.5:65:5.5"));
        }
    }

    @Test
    void withoutTheProfileThereIsNoEasterNorItsCommand() throws Exception {
        try (HubServer hub = new HubServer().start()) {
            assertEquals(0, HubPlugin.getInstance().getContext().getBeansOfType(EasterService.class).size());
            assertEquals(null, hub.server().getCommandMap().getCommand("addeaster"));
        }
    }
}
