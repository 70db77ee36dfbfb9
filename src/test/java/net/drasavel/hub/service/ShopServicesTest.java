/*
 * Exercises the BedWars and SkyWars shops end to end through console lines. Each test starts a
 * fresh server with the shops.sql catalogue, joins Alice (sometimes Bob), opens the shop command
 * and clicks menu slots. It then checks menu titles, item types and lore, the chat and sound lines
 * a player received, coin balances, and rows in the per-game player tables. Menus and purchases
 * finish on a later tick or a worker, not when run() returns, so the helpers wait with until().
 * Each body runs once per game, building table names, commands and expected keys from the game
 * string.
 */
package net.drasavel.hub.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.api.coins.CoinsService;
import net.drasavel.bukkit.api.content.ContentService;
import net.drasavel.core.api.SQL;
import net.drasavel.hub.HubServer;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The BedWars and SkyWars shops, each test for both games, on the catalogue rows of shops.sql. */
class ShopServicesTest {
    static HubServer shops() throws Exception {
        // scripts() points LibsPlugin at a newly numbered in-memory database, so each test starts
        // with only the rows of the two scripts.
        return new HubServer().scripts("schema.sql", "shops.sql").start();
    }

    /**
     * Any game string other than "bedwars" gets the SkyWars command.
     */
    static String command(String game) { return game.equals("bedwars") ? "/shop_bw" : "/shop_sw"; }

    /**
     * Looked up on each call, so it always uses the context of the server that is currently
     * started.
     */
    static CoinsService coins() { return LibsPlugin.getInstance().getContext().getBean(CoinsService.class); }

    /** Alice, with 500 gold and 100 silver, in the equipment menu once its perk slots are shown. */
    static HubServer alice(HubServer hub, String game) throws Exception {
        // 500 "gold" and 100 "minigame" (silver) coins are granted before Alice runs the shop
        // command.
        hub.join("Alice").run("/libs coins Alice gold 500", "/libs coins Alice minigame 100", "Alice: " + command(game));
        // Slot 29 is the first perk slot and is filled last, so waiting for it means the menu has
        // loaded.
        assertTrue(hub.until(() -> item(hub, 29) != null));
        return hub;
    }

    static ItemStack item(HubServer hub, int slot) { return item(hub, "Alice", slot); }

    /**
     * Returns null for an empty slot, which callers poll until an item appears.
     */
    static ItemStack item(HubServer hub, String player, int slot) { return hub.player(player).getOpenInventory().getTopInventory().getItem(slot); }

    /** Clicks the slot once the item there has been loaded into the open menu. */
    static void click(HubServer hub, String player, int slot, String... type) throws InterruptedException {
        // If until() gives up after its 400 ticks, the failure names the player and the slot.
        assertTrue(hub.until(() -> item(hub, player, slot) != null), player + " has nothing at " + slot);
        // An optional click type such as "right" or "middle" is appended; only the first extra
        // argument is used.
        hub.run(player + " click " + slot + (type.length > 0 ? " " + type[0] : ""));
    }

    /** The item's name and lore, joined by " | ". */
    static String text(HubServer hub, int slot) {
        ItemStack item = item(hub, slot);
        // Copied into an ArrayList because List.of is immutable and the lore is appended next.
        List<String> lines = new ArrayList<>(List.of(item.getItemMeta().getDisplayName()));
        // Items without lore give just their name.
        if (item.getItemMeta().getLore() != null) lines.addAll(item.getItemMeta().getLore());
        return String.join(" | ", lines);
    }

    static String title(HubServer hub) { return hub.player("Alice").getOpenInventory().getTitle(); }

    /**
     * Counts the rows of the query, with the binds filling the ? marks in order.
     */
    static int count(String sql, Object... binds) { return SQL.getJooq().fetch(sql, binds).size(); }

    @ParameterizedTest
    @ValueSource(strings = {"bedwars", "skywars"})
    void equipmentMenuShowsTheShopsAndPerkSlotsByRank(String game) throws Exception {
        try (HubServer hub = alice(shops(), game)) {
            assertEquals("hub." + game + ".экипировка", title(hub));
            assertEquals(Material.IRON_SWORD, item(hub, 12).getType());
            assertEquals(Material.ENCHANTED_BOOK, item(hub, 14).getType());
            // Alice's first perk slot (29) is open and her second (30) is locked.
            assertEquals(Material.LIME_STAINED_GLASS_PANE, item(hub, 29).getType());
            assertTrue(text(hub, 29).contains("нажми_чтобы_изменить"));
            assertEquals(Material.RED_STAINED_GLASS_PANE, item(hub, 30).getType());
            hub.run("Alice click 30");
            // Clicking the locked slot tells her which rank unlocks it.
            assertTrue(hub.received("Alice", "chat: для_guru"));
            // The permission is set before Bob joins, so his second perk slot is already open when
            // his menu loads.
            hub.run("perm Bob drasavel." + game + ".perk.slot.guru").join("Bob").run("Bob: " + command(game));
            assertTrue(hub.until(() -> item(hub, "Bob", 30) != null));
            assertEquals(Material.LIME_STAINED_GLASS_PANE, item(hub, "Bob", 30).getType());
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"bedwars", "skywars"})
    void perkSlotTakesAnOwnedPerkAndIsClearedByRightClick(String game) throws Exception {
        try (HubServer hub = alice(shops(), game)) {
            hub.run("Alice click 29");
            assertEquals("hub." + game + ".pack.perks", title(hub));
            assertTrue(hub.until(() -> item(hub, 12) != null));
            // The black pane at slot 10 refuses the click with the villager "no" sound, while slot
            // 12 can be taken.
            assertEquals(Material.BLACK_STAINED_GLASS_PANE, item(hub, 10).getType());
            hub.run("Alice click 10");
            assertTrue(hub.received("Alice", "sound: ENTITY_VILLAGER_NO"));
            hub.run("Alice click 12");
            // Slot index 0 with perk id 1: the first perk slot now holds perk 1.
            assertTrue(hub.until(() -> count("SELECT * FROM `player_" + game + "_perk_slots` WHERE `slot`=? AND `perk_id`=?", 0, 1) == 1));
            assertEquals("hub." + game + ".экипировка", title(hub));
            // After the assignment the equipment menu reopens and slot 29 shows the perk's icon, a
            // cookie.
            assertTrue(hub.until(() -> item(hub, 29) != null && item(hub, 29).getType() == Material.COOKIE));

            // A right click empties the slot: the table has no rows left and the pane turns lime
            // again.
            hub.run("Alice click 29 right");
            assertTrue(hub.until(() -> count("SELECT * FROM `player_" + game + "_perk_slots`") == 0));
            assertEquals(Material.LIME_STAINED_GLASS_PANE, item(hub, 29).getType());
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"bedwars", "skywars"})
    void buyingAKitTakesGoldAfterConfirmationAndOpensIt(String game) throws Exception {
        try (HubServer hub = alice(shops(), game)) {
            click(hub, "Alice", 12);
            assertTrue(hub.until(() -> item(hub, 10) != null));
            // The kit at slot 10 costs 100 gold.
            assertTrue(text(hub, 10).contains("можно_купить_за_золото {gold}=100"));
            hub.run("Alice click 10");
            assertTrue(hub.until(() -> title(hub).startsWith("приобретение.кита")));
            // Slot 15 of the confirmation menu backs out without paying; slot 11 below confirms.
            hub.run("Alice click 15");
            assertTrue(hub.until(() -> title(hub).equals("hub." + game + ".kits.shop.solo")));

            hub.run("Alice click 10");
            assertTrue(hub.until(() -> title(hub).startsWith("приобретение.кита")));
            click(hub, "Alice", 11);
            assertTrue(hub.until(() -> title(hub).startsWith("hub." + game + ".kitgui.name")));
            // 500 − 100 = 400 gold left after the purchase.
            assertEquals(400, coins().getCoins(hub.session("Alice").getId(), "gold"));
            // A bought kit starts at level 0.
            assertTrue(hub.until(() -> count("SELECT * FROM `player_" + game + "_kits` WHERE `kit_id`=? AND `level`=?", 1, 0) == 1));
            // The two games send different chat keys for the unlock, so the expected line depends
            // on the game.
            assertTrue(hub.received("Alice", game.equals("bedwars") ? "chat: кит_раблокирован" : "chat: кит_разблокирован"));
            assertTrue(hub.received("Alice", "sound: ENTITY_PLAYER_LEVELUP"));

            hub.join("Bob").run("Bob: " + command(game));
            click(hub, "Bob", 12);
            click(hub, "Bob", 10);
            assertTrue(hub.until(() -> hub.player("Bob").getOpenInventory().getTitle().startsWith("приобретение")));
            click(hub, "Bob", 11);
            // Bob has no gold, so confirming fails with the 100 gold price and writes no kit row.
            assertTrue(hub.until(() -> hub.received("Bob", "chat: coins.not_enough {coins}=§c100 coins.name.gold")));
            assertEquals(0, count("SELECT * FROM `player_" + game + "_kits` WHERE `player_id`=?", hub.session("Bob").getId()));
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"bedwars", "skywars"})
    void upgradingAKitTakesSilverTierByTier(String game) throws Exception {
        try (HubServer hub = alice(shops(), game)) {
            click(hub, "Alice", 12);
            click(hub, "Alice", 12);
            // Slot 10's lore lists the items a tier changes after an arrow, here an iron sword.
            assertTrue(hub.until(() -> title(hub).startsWith("hub." + game + ".kitgui.name") && item(hub, 10) != null));
            assertTrue(text(hub, 10).contains("➠ §airon sword"), text(hub, 10));
            hub.run("Alice close", "Alice: " + command(game));
            click(hub, "Alice", 12);
            click(hub, "Alice", 10);
            click(hub, "Alice", 11);
            assertTrue(hub.until(() -> title(hub).startsWith("hub." + game + ".kitgui.name") && item(hub, 11) != null));
            assertEquals(Material.YELLOW_STAINED_GLASS_PANE, item(hub, 10).getType());
            assertEquals(Material.OBSIDIAN, item(hub, 11).getType());
            hub.run("Alice click 11");
            assertTrue(hub.received("Alice", "chat: вы_должны_активировать_upgrade %number%=I"));
            // The unchanged second pearl of the SkyWars tier is not shown as the changed one.
            if (game.equals("skywars")) assertEquals(2, text(hub, 11).split("➠ §ax2", -1).length, text(hub, 11));

            // A quick second click, before the menu reloads, pays nothing more.
            hub.run("Alice click 10", "Alice click 10");
            // Exactly one row at level 1 proves the double click raised the kit by a single level.
            assertTrue(hub.until(() -> count("SELECT * FROM `player_" + game + "_kits` WHERE `kit_id`=? AND `level`=?", 1, 1) == 1));
            assertEquals(50, coins().getCoins(hub.session("Alice").getId(), "minigame"));
            assertTrue(hub.until(() -> item(hub, 10) != null && item(hub, 10).getType() == Material.LIME_STAINED_GLASS_PANE));
            // Both the next tier's lore and the refused click name 30 minigame coins.
            assertTrue(text(hub, 11).contains("не_хватает_денег {coins}=§c30 coins.name.minigame"));
            hub.run("Alice click 11");
            assertTrue(hub.until(() -> hub.received("Alice", "chat: coins.not_enough {coins}=§c30 coins.name.minigame")));

            hub.run("Alice close", "Alice: " + command(game));
            click(hub, "Alice", 12);
            assertTrue(hub.until(() -> item(hub, 10) != null));
            // The reopened kit menu mentions "golden apple" at most once in slot 10.
            assertTrue(text(hub, 10).split("golden apple", -1).length <= 2, text(hub, 10));
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"bedwars", "skywars"})
    void buyingAndUpgradingAPerk(String game) throws Exception {
        try (HubServer hub = alice(shops(), game)) {
            hub.run("Alice click 14");
            assertTrue(hub.until(() -> item(hub, 10) != null));
            hub.run("Alice click 10");
            assertTrue(hub.until(() -> title(hub).startsWith("приобретение.перка")));
            hub.run("Alice click 11");
            assertTrue(hub.until(() -> title(hub).startsWith("hub." + game + ".perkgui.name") && item(hub, 11) != null));
            assertTrue(hub.received("Alice", game.equals("bedwars") ? "chat: перк_раблокирован" : "chat: перк_разблокирован"));
            // The bought perk has id 2 and starts at level 0.
            assertEquals(1, count("SELECT * FROM `player_" + game + "_perks` WHERE `perk_id`=? AND `level`=?", 2, 0));
            assertTrue(text(hub, 11).contains("вы_должны_активировать_upgrade %number%=I"));

            // The extra click (middle for BedWars, right for SkyWars) comes before the left one,
            // yet only one level is gained.
            hub.run("Alice click 10 " + (game.equals("bedwars") ? "middle" : "right"), "Alice click 10 left");
            assertTrue(hub.until(() -> count("SELECT * FROM `player_" + game + "_perks` WHERE `perk_id`=? AND `level`=?", 2, 1) == 1));
            int id = hub.session("Alice").getId();
            // BedWars pays the upgrade in silver, 100 − 30 = 70; SkyWars leaves silver at 100.
            assertEquals(game.equals("bedwars") ? 70 : 100, coins().getCoins(id, "minigame"));
            // SkyWars takes the upgrade in gold instead: 15 off the 300 left after the purchase.
            if (game.equals("skywars")) assertEquals(300 - 15, coins().getCoins(id, "gold"));
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"bedwars", "skywars"})
    void contentRewardsGiveTheKitOrPerkAndSilver(String game) throws Exception {
        try (HubServer hub = shops()) {
            hub.join("Alice").run("/libs content Alice " + game + ".kit.archer");
            // Finding a kit gives the kit and 100 silver.
            assertTrue(hub.until(() -> hub.received("Alice", "chat: приз_за_находку_кита {silver}=100 {kit}=кит.archer")));
            assertTrue(hub.until(() -> count("SELECT * FROM `player_" + game + "_kits` WHERE `kit_id`=?", 1) == 1));
            hub.run("/libs content Alice " + game + ".kit.archer");
            // Finding the same kit again writes no second row; the message still names 100 silver.
            assertTrue(hub.until(() -> hub.received("Alice", "chat: этот_набор_уже_есть {silver}=100")));
            hub.run("/libs content Alice " + game + ".perk.speed");
            assertTrue(hub.until(() -> count("SELECT * FROM `player_" + game + "_perks` WHERE `perk_id`=?", 2) == 1));
            // After the three rewards the silver balance is 400.
            assertTrue(hub.until(() -> coins().getCoins(hub.session("Alice").getId(), "minigame") == 400));
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"bedwars", "skywars"})
    void miniLobbySidebarAndSilverLine(String game) throws Exception {
        try (HubServer hub = new HubServer().scripts("schema.sql", "shops.sql")
                .file("plugins/LibsPlugin/regions.yml", "regions:\n  lobby_" + game + "_all: {type: CUBE, points: ['world:30:60:30', 'world:50:80:50']}\n").start()) {
            hub.join("Alice").run("/libs coins Alice minigame 7", "Alice move 40 65 40");
            assertTrue(hub.received("Alice", "title: title_" + game));
            assertTrue(hub.until(() -> "7".equals(hub.sidebar("Alice").get("sidebar.silver"))));
            hub.run("/libs coins Alice minigame 5");
            // The coins command adds to the balance: 7 + 5 = 12, and the sidebar line follows the
            // change.
            assertTrue(hub.until(() -> "12".equals(hub.sidebar("Alice").get("sidebar.silver"))));
            hub.run("Alice move 0 65 0");
            // Leaving the region removes the silver line.
            assertFalse(hub.sidebar("Alice").containsKey("sidebar.silver"));
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"bedwars", "skywars"})
    void catalogueLoadsAtStartAndReload(String game) throws Exception {
        try (HubServer hub = shops()) {
            ContentService contents = LibsPlugin.getInstance().getContext().getBean(ContentService.class);
            assertNotNull(contents.getContent(game + ".kit.archer"));
            assertNotNull(contents.getContent(game + ".perk.jump"));
            SQL.getJooq().execute("DELETE FROM `" + game + "_kits` WHERE `key`=?", "archer");
            // Reloading the service reads the catalogue again, so the deleted archer kit loses its
            // content while knight keeps it.
            hub.run("/libs reload " + (game.equals("bedwars") ? "BedWarsShopService" : "SkyWarsShopService"));
            assertNull(contents.getContent(game + ".kit.archer"));
            assertNotNull(contents.getContent(game + ".kit.knight"));
        }
    }
}
