/*
 * Exercises the server selector end to end on a HubServer with its own in-memory database and
 * three configured buttons. It covers the menu the held item opens, the lobby sub-menu, proxy
 * connects and local teleports, the permission and client-version checks, the spawn and mini-lobby
 * commands, and the online updater feeding lore, NPC holograms and the sidebar. It also covers the
 * play-today hologram from player_first_game rows, fake online read from an image, and config
 * reloads. Proxy requests are checked with until because they arrive asynchronously.
 */
package net.drasavel.hub.service.serversselector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.Timestamp;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.api.cliententity.ClientEntityService;
import net.drasavel.bukkit.service.gamesystems.npc.DefaultNPC;
import net.drasavel.core.api.SQL;
import net.drasavel.core.api.StatisticService;
import net.drasavel.hub.HubServer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ServersSelectorServiceTest {
    /**
     * Each button's y is 0, so its slot is its x: bedwars at 1, skywars at 3 and hub at 5. Only
     * skywars needs the vip permission and a client version from 735 to 760, and only bedwars sets
     * a display material and first-game.
     */
    static final String BUTTONS = "servers:\n"
            + "  bedwars_1: {game-type: bedwars_all, text: menu.bedwars, x: 1, y: 0, display: RED_BED, first-game: true}\n"
            + "  skywars: {game-type: skywars_all, text: menu.skywars, x: 3, y: 0, permission: vip, min-version: 735, max-version: 760}\n"
            + "  hub: {game-type: hub_all, text: menu.hub, x: 5, y: 0}\n";

    /**
     * Each call gets a fresh in-memory H2 database named with System.nanoTime(), so tests never
     * share tables, and DB_CLOSE_DELAY=-1 keeps it alive between connections. The lang line sets
     * the button format, whose parts split at '::' become the lore lines, as the menu test shows.
     * The server comes back unstarted so callers can add files first.
     */
    static HubServer selector(String libsConfig) throws Exception {
        return new HubServer()
                .file("plugins/LibsPlugin/config.yml", "sql:\n  url: jdbc:h2:mem:selector" + System.nanoTime()
                        + ";MODE=MySQL;DATABASE_TO_LOWER=TRUE;DB_CLOSE_DELAY=-1\n" + libsConfig)
                .file("plugins/LibsPlugin/lang/ru.yml", "servers_selector_формат_кнопки: '%status%::Online: %online%'\n")
                .file("plugins/HubPlugin/servers-selector.yml", BUTTONS);
    }

    /**
     * Gives the text a proxy request must equal: the session id, a semicolon, then the target
     * server, so id 1 sent to bedwars_1 gives "1;bedwars_1".
     */
    static String connect(HubServer hub, String player, String server) { return hub.session(player).getId() + ";" + server; }

    @Test
    void compassOpensTheMenuWithOneButtonPerServer() throws Exception {
        try (HubServer hub = selector("").start()) {
            // Using the held item opens the selector, with each button's lore holding the status
            // line and then the online line built from the format.
            hub.run("join Alice", "Alice use");
            Inventory menu = hub.player("Alice").getOpenInventory().getTopInventory();
            assertEquals("servers_selector.title", menu.getTitle());
            ItemStack bedwars = menu.getItem(1);
            assertEquals(Material.RED_BED, bedwars.getType());
            assertEquals("§rmenu.bedwars", bedwars.getItemMeta().getDisplayName());
            assertEquals(List.of("server_status_доступен", "Online: 0"), bedwars.getItemMeta().getLore());
            // The skywars button sets no display, so it shows as stone.
            assertEquals(Material.STONE, menu.getItem(3).getType());
            // Slot 45 holds the firework star that opens the lobby selector, which
            // lobbySelectorListsHubsWithAStatus clicks.
            assertEquals(Material.FIREWORK_STAR, menu.getItem(45).getType());
        }
    }

    @Test
    void aButtonConnectsThroughTheProxyOrTeleportsToAKnownSpawn() throws Exception {
        try (HubServer hub = selector("").start()) {
            // Alice walks away from spawn first, so the later teleport back can be told apart from
            // staying put.
            hub.join("Alice").run("Alice move 100 65 100", "Alice use", "Alice click 1");
            assertTrue(hub.until(() -> hub.proxyRequests().contains(connect(hub, "Alice", "bedwars_1"))));
            // The hub button's group hub_all holds this server (named hub in the default config),
            // so clicking it moves Alice to the spawn near 0.5 65 0.5. The request count staying
            // at 1 shows this click sent nothing to the proxy.
            hub.run("Alice click 5");
            assertTrue(hub.player("Alice").getLocation().distance(new Location(hub.player("Alice").getWorld(), 0.5, 65, 0.5)) < 1.5);
            assertEquals(1, hub.proxyRequests().size());
        }
    }

    @Test
    void unknownServerPermissionAndVersionAreRefused() throws Exception {
        try (HubServer hub = selector("").start()) {
            // tick(1) after each command lets the reply reach the player before the assertion.
            hub.run("join Alice", "Alice: /serverselector nosuch");
            hub.tick(1);
            assertTrue(hub.received("Alice", "chat: §cНа этот сервер нельзя переместиться таким способом."));
            // skywars_1 is in the skywars_all group, so the skywars button's vip permission and
            // version range apply to it.
            hub.run("Alice: /serverselector skywars_1");
            hub.tick(1);
            assertTrue(hub.received("Alice", "chat: servers_selector_not_permission"));
            // With vip granted, versions 340 and 770 both fall outside 735 to 760, which gives
            // exactly two version refusals.
            hub.run("perm Alice vip", "/libs version Alice 340", "Alice: /serverselector skywars_1", "/libs version Alice 770",
                    "Alice: /serverselector skywars_1");
            hub.tick(1);
            assertEquals(2, hub.player("Alice").getReceived().stream().filter("chat: servers_selector_not_version"::equals).count());
            // Version 754 passes; parkour is started first to check that the connect also leaves
            // no parkour_user metadata.
            hub.run("/libs version Alice 754", "/libs parkour Alice start", "Alice: /serverselector skywars_1");
            hub.tick(1);
            assertTrue(hub.until(() -> hub.proxyRequests().contains(connect(hub, "Alice", "skywars_1"))));
            assertFalse(hub.session("Alice").hasMetadata("parkour_user"));
        }
    }

    @Test
    void serverSelectorMenuSpawnAndSetMiniLobbyCommands() throws Exception {
        try (HubServer hub = selector("").start()) {
            hub.run("join Alice", "Alice: /serverselector");
            // With no arguments the command only prints its usage.
            assertTrue(hub.received("Alice", "chat: §7/serverselector [server type] <-join>"));
            // hub_all with -join resolves to the hub server, and the extra statistic argument
            // makes feature.first_double reach 1 for Alice.
            hub.run("Alice: /serverselector hub_all -join statistic");
            hub.tick(1);
            assertTrue(hub.until(() -> hub.proxyRequests().contains(connect(hub, "Alice", "hub"))));
            StatisticService statistics = LibsPlugin.getInstance().getContext().getBean(StatisticService.class);
            assertTrue(hub.until(() -> statistics.getStatistic(hub.session("Alice").getId(), "feature.first_double") == 1));

            hub.run("Alice: /menu");
            assertEquals("servers_selector.title", hub.player("Alice").getOpenInventory().getTitle());
            // Alice is moved to x 100 first, so landing below x 2 proves /spawn moved her.
            hub.run("Alice close", "Alice move 100 65 100", "Alice: /spawn");
            hub.tick(1);
            assertTrue(hub.player("Alice").getLocation().getX() < 2);

            // Without op the refusal names the drasavel.hub.command.setminilobby permission.
            hub.run("Alice: /setminilobby skywars_all");
            assertTrue(hub.received("Alice", "chat: commands.no_permission {permission}=drasavel.hub.command.setminilobby"));
            // Once op, Alice stores 60 65 60 as the skywars_all mini lobby in hub.yml, and a later
            // skywars_1 selection puts her there (x above 58).
            hub.run("op Alice", "Alice move 60 65 60", "Alice: /setminilobby skywars_all", "Alice move 0 65 0",
                    "/libs version Alice 754", "Alice: /serverselector skywars_1");
            hub.tick(1);
            assertTrue(hub.received("Alice", "chat: параметр_изменен"));
            assertTrue(hub.read("plugins/HubPlugin/hub.yml").contains("skywars_all: world:60.0:65.0:60.0"));
            assertTrue(hub.player("Alice").getLocation().getX() > 58);
        }
    }

    @Test
    void lobbySelectorListsHubsWithAStatus() throws Exception {
        try (HubServer hub = selector("").start()) {
            hub.run("join Alice", "Alice use", "Alice click 45");
            Inventory menu = hub.player("Alice").getOpenInventory().getTopInventory();
            // Only this hub is listed at first: hub is magma cream at slot 10, and slot 11 stays
            // empty because hub_2 has reported no status.
            assertEquals("гуи_меню_lobby_selector", menu.getTitle());
            assertEquals(Material.MAGMA_CREAM, menu.getItem(10).getType());
            assertEquals(null, menu.getItem(11));

            // Menus are built once per player: Bob's, built after hub_2 reported a status, lists it.
            hub.run("/libs status hub_2 Carol", "join Bob", "Bob: /menu", "Bob click 45");
            menu = hub.player("Bob").getOpenInventory().getTopInventory();
            // After the status report, hub_2 appears at slot 11 as a slime ball with an amount of
            // 2.
            assertEquals(Material.SLIME_BALL, menu.getItem(11).getType());
            assertEquals(2, menu.getItem(11).getAmount());
            // Choosing the lobby Bob is already on gives a message instead of a connect; choosing
            // hub_2 sends a proxy request.
            hub.run("Bob click 10");
            assertTrue(hub.received("Bob", "chat: вы_уже_находитесь_в_лобби"));
            hub.run("Bob click 11");
            assertTrue(hub.until(() -> hub.proxyRequests().contains(connect(hub, "Bob", "hub_2"))));
        }
    }

    @Test
    void onlineUpdaterRefreshesButtonsHologramsAndSidebar() throws Exception {
        // A selector NPC with no server name, in front of the game NPC, is skipped.
        try (HubServer hub = selector("npcs:\n  sel: {location: 'world:7:65:7', command: '/serverselector'}\n"
                + "  bw: {location: 'world:5:65:5', holo: 'lang:npc.join.bedwars', command: '/serverselector bedwars_all'}\n").start()) {
            // The bedwars NPC is the one at x 5.
            DefaultNPC npc = LibsPlugin.getInstance().getContext().getBean(ClientEntityService.class).getClientEntities(DefaultNPC.class).stream()
                    .filter(n -> n.getLocation().getX() == 5).findFirst().get();
            // The hologram text is the configured lang key, the {online} placeholder and the
            // bedwars_all online count, joined by semicolons, and the count is 0 before any status
            // arrives.
            assertEquals("lang:npc.join.bedwars;{online};0", npc.getHoloText());
            assertEquals(160, npc.getViewDistance());

            // bedwars_1 reports two players; the 200 ticks give the updater time to refresh the
            // open menu and the hologram to 2.
            hub.run("join Alice", "/libs status bedwars_1 Bob Carol", "Alice use");
            hub.tick(200);
            Player alice = hub.player("Alice");
            assertEquals("Online: 2", alice.getOpenInventory().getTopInventory().getItem(1).getItemMeta().getLore().get(1));
            assertEquals("lang:npc.join.bedwars;{online};2", npc.getHoloText());
            // The sidebar reaches 3, which matches Alice on this hub plus the two players reported
            // on bedwars_1.
            assertTrue(hub.until(() -> "3".equals(hub.sidebar("Alice").get("sidebar.online"))));
        }
    }

    @Test
    void playTodayHologramForPlayersWhoHaveNotPlayedForADay() throws Exception {
        // One-word command NPCs in front of the game NPC are skipped.
        try (HubServer hub = selector("npcs:\n  sp: {location: 'world:9:65:9', command: '/spawn'}\n"
                + "  sel: {location: 'world:7:65:7', command: '/serverselector'}\n"
                + "  bw: {location: 'world:5:65:5', command: '/serverselector bedwars_1'}\n").start()) {
            // Joining and quitting Bob and Carol creates their player records first, so the ids 1
            // and 2 the rows use exist.
            hub.run("join Bob", "quit Bob", "join Carol", "quit Carol");
            long now = System.currentTimeMillis();
            // Bob (id 1) played BedWars (server 3) just now, Carol (id 2) two days ago.
            SQL.getJooq().execute("INSERT INTO `player_first_game` VALUES (?, ?, ?)", 1, 3, new Timestamp(now));
            SQL.getJooq().execute("INSERT INTO `player_first_game` VALUES (?, ?, ?)", 2, 3, new Timestamp(now - TimeUnit.DAYS.toMillis(2)));
            // All three rejoin after the rows exist, so the check runs with the new data.
            hub.run("join Alice", "join Bob", "join Carol");
            // Alice has no row and Carol's game is two days old, so both get the hologram text;
            // the name is the failure message.
            for (String name : List.of("Alice", "Carol")) {
                assertTrue(hub.until(() -> hub.player(name).getReceived().stream().anyMatch(l -> l.endsWith("\"играй_сегодня\""))), name);
            }
            hub.tick(20);
            // Bob played just now, so even 20 more ticks bring him no such line.
            assertTrue(hub.player("Bob").getReceived().stream().noneMatch(l -> l.contains("играй_сегодня")));
        }
    }

    @Test
    void fakeOnlineComesFromTheGraph() throws Exception {
        // The server is not started yet, so the image and the fake-online settings can be written
        // before services read them.
        try (HubServer hub = selector("")) {
            BufferedImage graph = new BufferedImage(24, 4, BufferedImage.TYPE_INT_ARGB);
            // The 24 by 4 image has one red pixel per column, in row 1 for even x and in row 2 for
            // odd x.
            for (int x = 0; x < 24; x++) graph.setRGB(x, 1 + x % 2, Color.RED.getRGB());
            ImageIO.write(graph, "png", hub.path("plugins/LibsPlugin/graph.png"));
            hub.file("plugins/HubPlugin/servers-selector.yml", BUTTONS
                    + "enable-fake-online: true\nfake-online-image: graph.png\nfake-online-min: 500\nfake-online-max: 500\n").start();
            hub.run("join Alice");
            assertTrue(hub.until(() -> hub.sidebar("Alice").containsKey("sidebar.online")));
            int online = Integer.parseInt(hub.sidebar("Alice").get("sidebar.online"));
            // With min and max both 500, the reported online is allowed a spread of 3 either way.
            assertTrue(online >= 497 && online <= 503, "fake online " + online);
        }
    }

    @Test
    void configReloadRebuildsButtonsAndSpawns() throws Exception {
        try (HubServer hub = selector("").start()) {
            // The file is rewritten while running, and /libs reload finds ServersSelectorService
            // by its simple class name; only Alice, who joins after, is checked for the new
            // bridges button at slot 7.
            hub.file("plugins/HubPlugin/servers-selector.yml", BUTTONS + "  bridges: {game-type: bridges_all, text: menu.bridges, x: 7, y: 0}\n");
            hub.run("/libs reload ServersSelectorService", "join Alice", "Alice use");
            assertEquals("§rmenu.bridges", hub.player("Alice").getOpenInventory().getTopInventory().getItem(7).getItemMeta().getDisplayName());

            // hub.yml maps hub_all to 50 65 50, and after reloading HubService /spawn lands there
            // (x above 48).
            hub.file("plugins/HubPlugin/hub.yml", "servers: {hub_all: 'world:50:65:50'}\n");
            hub.run("/libs reload HubService", "Alice close", "Alice: /spawn");
            hub.tick(1);
            assertTrue(hub.player("Alice").getLocation().getX() > 48);
        }
    }
}
