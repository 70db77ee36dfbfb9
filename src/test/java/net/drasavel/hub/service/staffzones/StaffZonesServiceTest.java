/*
 * Checks the staff zones, which are cube regions a player enters by moving into them. With the
 * matching permission, the moderator zone gives a /reports hot-bar item, counts, a title and
 * vanish, and the modeller zone gives creative mode without the hot bar; leaving restores both.
 * Players without the permission are sent back to spawn. /setzone stores a zone's point in
 * staffzones.yml, which the /staffzones teleport menu uses, also after a reload.
 */
package net.drasavel.hub.service.staffzones;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.drasavel.bukkit.service.player.hotitem.defaulthotitems.HotItemCommand;
import net.drasavel.core.api.SQL;
import net.drasavel.hub.HubServer;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class StaffZonesServiceTest {
    /**
     * The lobby region lobby_hub_all surrounds spawn, and the two staff regions lie at 100 and 200
     * on x and z; the tests address them as moders and modellers. The selector has only the hub
     * button.
     */
    static HubServer zones() throws Exception {
        return new HubServer()
                .file("plugins/LibsPlugin/regions.yml", "regions:\n"
                        + "  lobby_hub_all: {type: CUBE, points: ['world:-20:60:-20', 'world:20:80:20']}\n"
                        + "  staff_moders: {type: CUBE, points: ['world:100:60:100', 'world:110:80:110']}\n"
                        + "  staff_modellers: {type: CUBE, points: ['world:200:60:200', 'world:210:80:210']}\n")
                .file("plugins/HubPlugin/servers-selector.yml", "servers:\n  hub: {game-type: hub_all, text: menu.hub, x: 0, y: 0}\n");
    }

    @Test
    void moderatorZoneGivesReportsItemCountsTitleAndVanish() throws Exception {
        try (HubServer hub = zones().start()) {
            // Two punishments rows and three asks rows, which the welcome reports as %bans%=2 and
            // %reports%=3.
            SQL.getJooq().execute("INSERT INTO `punishments` VALUES (?), (?)", 1, 2);
            SQL.getJooq().execute("INSERT INTO `asks` VALUES (?), (?), (?)", 1, 2, 3);
            // The permission is granted before Bob joins.
            hub.run("perm Bob staff.reports").join("Alice", "Bob");
            hub.run("Bob move 105 65 105");
            assertTrue(hub.until(() -> hub.received("Bob", "chat: staff_moders_welcome %reports%=3 %bans%=2")));
            // Hot-bar slot 2 gets a command item for /reports, shown as magma cream, and Alice
            // gets a player-hidden line for Bob.
            assertEquals("/reports", ((HotItemCommand) hub.session("Bob").getHotBar().getBySlot(2)).getCommand());
            assertEquals(Material.MAGMA_CREAM, hub.player("Bob").getInventory().getItem(2).getType());
            assertTrue(hub.received("Bob", "title: title_moders"));
            assertTrue(hub.received("Alice", "player hidden: Bob"));

            // Walking back into the lobby removes the item, shows Bob to Alice again and clears
            // the staff_moder metadata.
            hub.run("Bob move 0 65 0");
            assertNull(hub.session("Bob").getHotBar().getBySlot(2));
            assertTrue(hub.received("Alice", "player shown: Bob"));
            assertFalse(hub.session("Bob").hasMetadata("staff_moder"));
        }
    }

    @Test
    void modellerZoneHidesHotBarInCreativeAndRestoresIt() throws Exception {
        try (HubServer hub = zones().start()) {
            hub.run("perm Alice staff.modeller").join("Alice");
            hub.run("Alice move 205 65 205");
            // Inside the modellers zone Alice is in creative mode and slot 4, where the compass
            // otherwise sits, is empty.
            assertEquals(GameMode.CREATIVE, hub.player("Alice").getGameMode());
            assertNull(hub.player("Alice").getInventory().getItem(4));
            assertTrue(hub.received("Alice", "chat: staff_modellers_welcome"));
            assertTrue(hub.received("Alice", "title: title_modellers"));

            // With created_model_stand set, leaving the zone also yields the server's
            // unknown-command reply.
            hub.session("Alice").setMetadata("created_model_stand", true);
            hub.run("Alice move 0 65 0");
            // Back in the lobby, Alice is in adventure mode with the compass in slot 4 again.
            assertEquals(GameMode.ADVENTURE, hub.player("Alice").getGameMode());
            assertEquals(Material.COMPASS, hub.player("Alice").getInventory().getItem(4).getType());
            assertTrue(hub.received("Alice", "chat: Unknown command. Type \"/help\" for help."));
        }
    }

    @Test
    void playersWithoutThePermissionAreSentToSpawn() throws Exception {
        try (HubServer hub = zones().start()) {
            hub.join("Carol");
            // One tick after entering either zone, Carol is back near spawn (x below 2) and never
            // gets a welcome.
            hub.run("Carol move 105 65 105");
            hub.tick(1);
            assertTrue(hub.player("Carol").getLocation().getX() < 2);
            hub.run("Carol move 205 65 205");
            hub.tick(1);
            assertTrue(hub.player("Carol").getLocation().getX() < 2);
            assertFalse(hub.received("Carol", "chat: staff_moders_welcome %reports%=0 %bans%=0"));
        }
    }

    @Test
    void setZoneAndTheTeleportMenuAfterAReload() throws Exception {
        try (HubServer hub = zones().start()) {
            // Alice opens and closes the menu first, then stores 7 65 9 as the moders point.
            hub.run("op Alice").join("Alice").run("Alice: /staffzones", "Alice close", "Alice move 7 65 9", "Alice: /setzone moders");
            assertTrue(hub.read("plugins/HubPlugin/staffzones.yml").contains("moders: world:7.0:65.0:9.0"));
            // Slot 3 of the staff menu teleports to the moders point.
            hub.run("Alice move 0 65 0", "Alice: /staffzones", "Alice click 3");
            assertEquals(7, hub.player("Alice").getLocation().getX());
            // After the reload the menu still opens and slot 3 still leads to x 7, so the point is
            // read back from the file.
            hub.run("/libs reload StaffZonesService", "Alice move 0 65 0", "Alice: /staffzones");
            assertEquals("персонал_меню", hub.player("Alice").getOpenInventory().getTitle());
            hub.run("Alice click 3");
            assertEquals(7, hub.player("Alice").getLocation().getX());

            hub.run("join Bob", "Bob: /staffzones", "Bob click 3");
            // Without the permission, Bob's click leaves him at spawn x 0.5.
            assertEquals(0.5, hub.player("Bob").getLocation().getX());
            // The zone's own entry permission lets a moderator teleport there.
            hub.run("perm Bob staff.reports", "Bob click 3");
            assertEquals(7, hub.player("Bob").getLocation().getX());
        }
    }
}
