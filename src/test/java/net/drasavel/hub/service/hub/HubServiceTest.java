/*
 * Exercises the hub service end to end through the HubServer test harness, so each test starts a
 * server, drives it with text commands via run() and reads back player state, sessions, sidebars
 * and the recorded messages. Some tests seed config files with file() before start(), and every
 * test closes the server through try-with-resources. Results that arrive later are awaited with
 * until(), which polls a condition, and timed behaviour is reached by advancing the clock with
 * tick(). Received lines show untranslated keys with their placeholders, as in "chat: key
 * %player%=value".
 */
package net.drasavel.hub.service.hub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.service.player.hotitem.HotBar;
import net.drasavel.bukkit.service.player.hotitem.defaulthotitems.HotItemCommand;
import net.drasavel.bukkit.service.player.hotitem.defaulthotitems.HotItemOpenGui;
import net.drasavel.bukkit.service.world.region.DefaultRegionService;
import net.drasavel.core.api.LastServerService;
import net.drasavel.core.api.SQL;
import net.drasavel.hub.HubServer;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.weather.ThunderChangeEvent;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class HubServiceTest {
    /**
     * Two cube regions with opposite corners given as world:x:y:z, lobby_hub_all covering x and z
     * from -20 to 20 and lobby_buildbattle_all from 30 to 50, both from y 60 to 80, so a player at
     * 40 65 40 stands in the second and one at 0 65 0 in the first.
     */
    static final String REGIONS = "regions:\n"
            + "  lobby_hub_all: {type: CUBE, points: ['world:-20:60:-20', 'world:20:80:20']}\n"
            + "  lobby_buildbattle_all: {type: CUBE, points: ['world:30:60:30', 'world:50:80:50']}\n";

    /**
     * Returns the server unstarted with the regions file and a hub.yml whose hub_all point (0.5,
     * 65, 0.5) and buildbattle_all point (40, 65, 40) lie inside the matching cubes; callers must
     * still call start().
     */
    static HubServer lobbies() throws IOException {
        return new HubServer().file("plugins/LibsPlugin/regions.yml", REGIONS)
                .file("plugins/HubPlugin/hub.yml", "servers: {hub_all: 'world:0.5:65:0.5', buildbattle_all: 'world:40:65:40'}\n");
    }

    @Test
    void joinSetsAdventureWelcomeAndHotItemsThatWork() throws Exception {
        try (HubServer hub = new HubServer().start()) {
            hub.run("join Alice");
            Player alice = hub.player("Alice");
            assertEquals(GameMode.ADVENTURE, alice.getGameMode());
            // The welcome is sent as the hub.welcome key with the player name filled in.
            assertTrue(hub.received("Alice", "chat: hub.welcome %player%=Alice"));
            HotBar bar = hub.session("Alice").getHotBar();
            // The hot bar layout is checked slot by slot: 8 opens settings, 0 runs /donate, 6
            // opens lobby_effect and 4 opens main_lobby.
            assertEquals("settings", ((HotItemOpenGui) bar.getBySlot(8)).getGuiId());
            assertEquals("/donate", ((HotItemCommand) bar.getBySlot(0)).getCommand());
            assertEquals("lobby_effect", ((HotItemOpenGui) bar.getBySlot(6)).getGuiId());
            assertEquals("main_lobby", ((HotItemOpenGui) bar.getBySlot(4)).getGuiId());
            assertEquals(Material.EMERALD, alice.getInventory().getItem(0).getType());
            assertEquals(4, alice.getInventory().getHeldItemSlot());

            // The held slot is 4 after join, so this first use triggers the main_lobby item, whose
            // menu title is servers_selector.title rather than the GUI id.
            hub.run("Alice use");
            assertEquals("servers_selector.title", alice.getOpenInventory().getTitle());
            hub.run("Alice close", "Alice hold 8", "Alice use");
            assertEquals("settings.title", alice.getOpenInventory().getTitle());
            hub.run("Alice close", "Alice hold 6", "Alice use");
            assertEquals("lobby_effect.title", alice.getOpenInventory().getTitle());
            // Slot 0 dispatches /donate as a command; the server answers that it is unknown, which
            // shows the command really was sent.
            hub.run("Alice close", "Alice hold 0", "Alice use");
            assertTrue(hub.received("Alice", "chat: Unknown command. Type \"/help\" for help."));
        }
    }

    @Test
    void lastLobbyIsStoredOnQuitAndRestoredOnJoinWithBroadcasts() throws Exception {
        try (HubServer hub = lobbies().start()) {
            // Bob joins first so he is online to receive the join and quit broadcasts, and the
            // rank prefix set here appears in them.
            hub.run("join Bob", "join Alice", "/libs rank Alice [VIP]");
            // The session id is read while the player is online so the stored last server can be
            // looked up by id after quit.
            int id = hub.session("Alice").getId();
            assertTrue(hub.until(() -> hub.session("Alice").getMetadata("lobby_hub") instanceof MiniLobbyHub));

            hub.run("Alice move 40 65 40");
            // Moving into the build-battle cube switches the lobby metadata at once, so no polling
            // is needed here.
            assertTrue(hub.session("Alice").getMetadata("lobby_hub") instanceof MiniLobbyBuildBattle);
            hub.run("quit Alice");
            assertTrue(hub.received("Bob", "chat: special_status.quit_hub %player%=[VIP]Alice"));
            LastServerService last = LibsPlugin.getInstance().getContext().getBean(LastServerService.class);
            // Storing happens after quit and is polled; the value expected after leaving from the
            // build-battle lobby is 6.
            assertTrue(hub.until(() -> last.getLastServer(id) == 6));

            hub.run("join Alice");
            assertTrue(hub.received("Bob", "chat: special_status.join_hub %player%=[VIP]Alice"));
            assertTrue(hub.until(() -> hub.session("Alice").getMetadata("lobby_hub") instanceof MiniLobbyBuildBattle));
            // On rejoin the player is put back within 1.5 blocks of the buildbattle_all point from
            // hub.yml and gets that lobby's title.
            assertTrue(hub.player("Alice").getLocation().distance(new Location(hub.player("Alice").getWorld(), 40, 65, 40)) < 1.5);
            assertTrue(hub.received("Alice", "title: title_buildbattle"));

            hub.run("Alice move 0 65 0");
            assertTrue(hub.session("Alice").getMetadata("lobby_hub") instanceof MiniLobbyHub);
        }
    }

    @Test
    void registerLobbyCreatesAMissingRegion() throws Exception {
        // No regions file is seeded here, so both lobby regions must be created by the service and
        // lobby_hub_all written to regions.yml.
        try (HubServer hub = new HubServer().start()) {
            DefaultRegionService regions = LibsPlugin.getInstance().getContext().getBean(DefaultRegionService.class);
            assertNotNull(regions.getRegion("lobby_hub_all"));
            assertNotNull(regions.getRegion("lobby_buildbattle_all"));
            assertTrue(hub.read("plugins/LibsPlugin/regions.yml").contains("lobby_hub_all"));
        }
    }

    @Test
    void mainSidebarAndNewbieBonus() throws Exception {
        try (HubServer hub = lobbies().start()) {
            hub.run("join Alice");
            // The progress line is the one awaited before reading the whole sidebar map.
            assertTrue(hub.until(() -> hub.sidebar("Alice").containsKey("experience.sidebar.progress")));
            var lines = hub.sidebar("Alice");
            assertEquals("не_куплен", lines.get("sidebar_ранг"));
            assertEquals("§a1", lines.get("sidebar.hub"));
            assertEquals("1", lines.get("sidebar.online"));
            assertEquals("0", lines.get("sidebar.gold"));
            assertEquals("1", lines.get("experience.sidebar.lvl"));
            assertEquals("0%", lines.get("experience.sidebar.progress"));
            // A player with no recorded play time gets no all-time line.
            assertFalse(lines.containsKey("sidebar.alltime"));
            assertTrue(hub.received("Alice", "title: drasavel.title"));

            // After 400 ticks a new player receives the newbie bonus: a sound, a x1.5 experience
            // multiplier for 3 hours and an explanatory book.
            hub.tick(400);
            assertTrue(hub.received("Alice", "sound: ENTITY_EXPERIENCE_ORB_PICKUP"));
            assertTrue(hub.received("Alice", "experience multiplier: x1.5 for 3 h"));
            assertTrue(hub.received("Alice", "book: experience.множитель_новичку"));
        }
    }

    @Test
    void playTimeOfAnHourShowsAndOldPlayersGetNoBonus() throws Exception {
        try (HubServer hub = lobbies().start()) {
            hub.run("join Alice", "quit Alice");
            // The row is changed after quit so the next join reads it; 7200 seconds of play is
            // expected to show as "2 h", and registered is set to 0 so the player no longer counts
            // as new.
            SQL.getJooq().execute("UPDATE `libs_players` SET `seconds_online`=?, `registered`=? WHERE `name`=?", 7200, 0, "Alice");
            hub.run("join Alice");
            assertTrue(hub.until(() -> hub.sidebar("Alice").containsKey("sidebar.alltime")));
            assertEquals("2 h", hub.sidebar("Alice").get("sidebar.alltime"));
            // 420 ticks is past the 400 after which a new player got the bonus, and no bonus sound
            // arrives.
            hub.tick(420);
            assertFalse(hub.received("Alice", "sound: ENTITY_EXPERIENCE_ORB_PICKUP"));
        }
    }

    @Test
    void buildBattleSidebarAndItsGoldFollowsCoins() throws Exception {
        try (HubServer hub = lobbies().start()) {
            hub.run("join Alice", "/libs stat Alice buildbattle_solo_wins 7", "/libs coins Alice gold 30", "/libs coins Alice minigame 20");
            // Waiting for gold 30 makes sure the coin changes reached the sidebar before moving.
            assertTrue(hub.until(() -> "30".equals(hub.sidebar("Alice").get("sidebar.gold"))));
            // Entering the build-battle cube swaps in that lobby's sidebar: solo wins, gold and
            // minigame coins shown as sidebar_buildbattle_coins, and no hub line.
            hub.run("Alice move 40 65 40");
            assertTrue(hub.until(() -> hub.sidebar("Alice").containsKey("sidebar_buildbattle_coins")));
            var lines = hub.sidebar("Alice");
            assertEquals("7", lines.get("sidebar.buildbattle.solo.wins"));
            assertEquals("30", lines.get("sidebar.gold"));
            assertEquals("20", lines.get("sidebar_buildbattle_coins"));
            assertFalse(lines.containsKey("sidebar.hub"));

            // The coins command adds to the balance, so 30 plus 5 is expected to show as 35.
            hub.run("/libs coins Alice gold 5");
            assertTrue(hub.until(() -> "35".equals(hub.sidebar("Alice").get("sidebar.gold"))));
        }
    }

    @Test
    void rankFollowsPermissionChangeAndSkinBecomesTheSettingsHead() throws Exception {
        try (HubServer hub = lobbies().start()) {
            hub.run("join Alice");
            assertTrue(hub.until(() -> hub.sidebar("Alice").containsKey("sidebar.gold")));
            hub.run("/libs rank Alice §6[VIP]");
            // The rank line follows the change without polling.
            assertEquals("§6[VIP]", hub.sidebar("Alice").get("sidebar_ранг"));

            hub.run("/libs skin Alice dGV4dHVyZXM=");
            // After a skin change the slot 8 item is a player head carrying that texture string,
            // while it still opens settings and slot 0 keeps its emerald.
            ItemStack head = hub.player("Alice").getInventory().getItem(8);
            assertEquals(Material.PLAYER_HEAD, head.getType());
            assertEquals("dGV4dHVyZXM=", head.getItemMeta().getSkin());
            assertEquals("settings", ((HotItemOpenGui) hub.session("Alice").getHotBar().getBySlot(8)).getGuiId());
            assertEquals(Material.EMERALD, hub.player("Alice").getInventory().getItem(0).getType());
        }
    }

    @Test
    void noDropsAndNoWeather() throws Exception {
        try (HubServer hub = new HubServer().start()) {
            hub.run("join Alice");
            EntityDeathEvent death = new EntityDeathEvent(hub.player("Alice"), List.of(new ItemStack(Material.STONE)), 0);
            WeatherChangeEvent weather = new WeatherChangeEvent(hub.player("Alice").getWorld());
            ThunderChangeEvent thunder = new ThunderChangeEvent(hub.player("Alice").getWorld());
            // The events are fired straight through the plugin manager so the hub listeners can
            // empty the drops and cancel both weather changes.
            hub.server().getPluginManager().callEvent(death);
            hub.server().getPluginManager().callEvent(weather);
            hub.server().getPluginManager().callEvent(thunder);
            assertTrue(death.getDrops().isEmpty());
            assertTrue(weather.isCancelled() && thunder.isCancelled());
        }
    }
}
