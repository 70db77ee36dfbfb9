/*
 * Tests the NPC statistics service through the HubServer harness, with three NPCs placed for
 * bedwars, skywars and the third mode from npcstats.yml. Each viewer is sent their own view of the
 * NPC, and the checks search every line a player received for the spawn, the per-viewer hologram
 * text and the menus opened by clicks or /stats. A lang override turns two keys into readable text
 * so hologram lines show their filled-in values, while other keys appear as bare keys.
 */
package net.drasavel.hub.service.npcstats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Predicate;

import net.drasavel.hub.HubServer;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.Test;

class NPCStatsServiceTest {
    static HubServer npcs() throws Exception {
        return new HubServer()
                .file("plugins/LibsPlugin/lang/ru.yml", "npc.bw.stats.info_wins: 'Wins: {wins}'\nexperience.level: 'Level {lvl}'\n")
                .file("plugins/HubPlugin/npcstats.yml", "bw-loc: world:3:65:3\nsw-loc: world:6:65:3\nbr-loc: world:9:65:3\n");
    }

    /**
     * Returns true if any line the player has received matches.
     */
    static boolean saw(HubServer hub, String player, Predicate<String> line) {
        return hub.player(player).getReceived().stream().anyMatch(line);
    }

    /**
     * Only the bedwars NPC's entity id is used, for clicks and spawn lines.
     */
    static int npcId(HubServer hub) { return NPCStatsService.getInstance().getNpcStatsBW().getEntity().getEntityId(); }

    @Test
    void eachViewerSeesTheNpcInTheirSkinWithTheirOwnStatistics() throws Exception {
        try (HubServer hub = npcs().start()) {
            hub.run("join Alice", "/libs skin Alice c2tpbg==", "/libs stat Alice bedwars.wins.solo 4",
                    "/libs stat Alice bedwars.wins.duo 3", "join Bob");
            // The skin is known now: the NPCs rebuilt by a reload wear it.
            hub.run("/libs reload NPCStatsService");
            int id = npcId(hub);
            assertTrue(saw(hub, "Alice", l -> l.equals("entity: spawn #" + id + " PLAYER at world(3.00, 65.00, 3.00) skin c2tpbg==")));
            // Wins add up over modes, 4 solo plus 3 duo giving 7, while a player without stats
            // sees 0.
            assertTrue(hub.until(() -> saw(hub, "Alice", l -> l.endsWith("\"Wins: 7\"")) && saw(hub, "Bob", l -> l.endsWith("\"Wins: 0\""))));
            assertTrue(hub.until(() -> saw(hub, "Alice", l -> l.endsWith("\"Level 1\""))));
            assertTrue(hub.until(() -> saw(hub, "Alice", l -> l.endsWith("\"npc.sw.stats_click\""))
                    && saw(hub, "Alice", l -> l.endsWith("\"npc.br.stats_click\""))));

            // 1500 experience is enough to reach level 2; only that player's hologram changes.
            hub.run("/libs exp Alice 1500");
            hub.tick(1);
            assertTrue(hub.until(() -> saw(hub, "Alice", l -> l.endsWith("\"Level 2\""))));
            assertFalse(saw(hub, "Bob", l -> l.endsWith("\"Level 2\"")));

            // Clicking the bedwars NPC opens the bedwars stats menu.
            hub.run("Alice use-entity " + id);
            assertEquals("bw_stats.title", hub.player("Alice").getOpenInventory().getTitle());
        }
    }

    @Test
    void adminCommandMovesTheNpcAndSavesItsLocation() throws Exception {
        try (HubServer hub = new HubServer().start()) {
            hub.join("Alice").run("Alice move 5 65 7", "Alice: /npcstatsadmin setbw");
            // Without the permission the command is refused, naming the permission it needs.
            assertTrue(hub.received("Alice", "chat: commands.no_permission {permission}=drasavel.hub.command.npcstats_admin"));
            hub.run("perm Alice drasavel.hub.command.npcstats_admin", "Alice: /npcstatsadmin setbw");
            assertTrue(hub.received("Alice", "chat: npcstats.setnpc"));
            assertEquals(5, NPCStatsService.getInstance().getNpcStatsBW().getLocation().getX());
            // setbw moves the NPC to the player's position, writes it to npcstats.yml and respawns
            // the entity there.
            assertTrue(hub.read("plugins/HubPlugin/npcstats.yml").contains("bw-loc: world:5.0:65.0:7.0"));
            assertTrue(saw(hub, "Alice", l -> l.startsWith("entity: spawn #" + npcId(hub) + " PLAYER at world(5.00, 65.00, 7.00)")));
        }
    }

    @Test
    void statsMenusShowStatisticsRatiosAndTheLevelItem() throws Exception {
        try (HubServer hub = new HubServer().file("plugins/LibsPlugin/lang/ru.yml",
                "stats.bw_solo: 'Solo::{fkdr}::{w/l}'\nstats.bw_total: 'Total::{tfkdr}::{fw/l}::{best_winstreak}'\n").start()) {
            hub.run("join Alice", "/libs stat Alice bedwars.final_kills.solo 7", "/libs stat Alice bedwars.final_death.solo 2",
                    "/libs stat Alice bedwars.wins.solo 3", "/libs stat Alice loss.bedwars.solo 4", "/libs stat Alice winstreak.bedwars.best 5",
                    "Alice: /stats bw");
            Inventory menu = hub.player("Alice").getOpenInventory().getTopInventory();
            assertEquals("bw_stats.title", menu.getTitle());
            assertTrue(hub.until(() -> menu.getItem(4) != null && menu.getItem(13) != null));
            // fkdr is final kills over final deaths, 7 / 2 = 3.5, and w/l is wins over losses, 3 /
            // 4 = 0.75; the total line matches because only solo stats are set.
            assertEquals("Solo::3.5::0.75", menu.getItem(9).getItemMeta().getDisplayName());
            assertEquals("Total::3.5::0.75::5", menu.getItem(13).getItemMeta().getDisplayName());
            assertEquals(Material.EXP_BOTTLE, menu.getItem(4).getType());
            // The level item in slot 4 is clicked and the server answers that the command it runs
            // is unknown.
            hub.run("Alice click 4");
            assertTrue(hub.received("Alice", "chat: Unknown command. Type \"/help\" for help."));

            hub.run("Alice: /stats sw");
            assertEquals("sw_stats.title", hub.player("Alice").getOpenInventory().getTitle());
            hub.run("Alice: /stats br");
            assertEquals("br_stats.title", hub.player("Alice").getOpenInventory().getTitle());
            // An uppercase mode opens nothing new, so the br menu stays open.
            hub.run("Alice: /stats BW");
            assertEquals("br_stats.title", hub.player("Alice").getOpenInventory().getTitle());
        }
    }
}
