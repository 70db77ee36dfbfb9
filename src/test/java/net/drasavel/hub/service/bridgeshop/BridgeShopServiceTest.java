/*
 * Tests the bridge cage shop against cages.sql. Before start it adds a lobby_bridges_all region
 * and writes 4x4 PNG images for two of the three cages, so loading keeps only cages whose image
 * file exists. The tests open the shop command, click slots with left, right and middle clicks,
 * and check lore, coin balances, player_bridge_cages rows, map packets and sidebar lines.
 */
package net.drasavel.hub.service.bridgeshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.api.coins.CoinsService;
import net.drasavel.core.api.SQL;
import net.drasavel.hub.HubServer;

import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class BridgeShopServiceTest {
    /** The cages of cages.sql; the images of "glass" and "gold" exist, the one of "missing" does not. */
    static HubServer cages() throws Exception {
        HubServer hub = new HubServer().scripts("schema.sql", "cages.sql")
                .file("plugins/LibsPlugin/regions.yml", "regions:\n  lobby_bridges_all: {type: CUBE, points: ['world:30:60:30', 'world:50:80:50']}\n");
        for (String cage : new String[]{"glass", "gold"}) {
            // Blank 4x4 RGB images; the preview later reports exactly these dimensions.
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", hub.path("plugins/HubPlugin/bridge_shop/" + cage + ".png"));
        }
        return hub.start();
    }

    static String text(HubServer hub, int slot) {
        ItemStack item = hub.player("Alice").getOpenInventory().getTopInventory().getItem(slot);
        return item.getItemMeta().getDisplayName() + " | " + String.join(" | ", item.getItemMeta().getLore());
    }

    /**
     * Counts rows that mark the cage as the player's current one.
     */
    static int current(int cage) {
        return SQL.getJooq().fetch("SELECT * FROM `player_bridge_cages` WHERE `cage_id`=? AND `current`=1", cage).size();
    }

    @Test
    void catalogueSkipsACageWithoutItsImageAndTheShopShowsEachCage() throws Exception {
        try (HubServer hub = cages()) {
            // Two of the three cages load, because "missing" has no image.
            assertEquals(2, BridgeShopService.getInstance().getBridgeCages().size());
            hub.join("Alice").run("Alice: /shop_bridges");
            assertEquals("bridges.shop.cages.title", hub.player("Alice").getOpenInventory().getTitle());
            assertTrue(hub.until(() -> hub.player("Alice").getOpenInventory().getTopInventory().getItem(12) != null));
            // Glass at slot 10 is unlocked without buying; gold at slot 12 is locked at 50.
            assertEquals("bridge.cage.glass |  | bridge.cage.unlocked", text(hub, 10));
            assertEquals("bridge.cage.gold |  | bridge.cage.locked {price}=50", text(hub, 12));
        }
    }

    @Test
    void buyingAndSelectingCages() throws Exception {
        try (HubServer hub = cages()) {
            hub.join("Alice").run("/libs coins Alice minigame 60", "Alice: /shop_bridge");
            assertTrue(hub.until(() -> hub.player("Alice").getOpenInventory().getTopInventory().getItem(12) != null));
            hub.run("Alice click 12");
            assertTrue(hub.until(() -> hub.player("Alice").getOpenInventory().getTitle().startsWith("bridge.cage.purchase")));
            hub.run("Alice click 11");
            CoinsService coins = LibsPlugin.getInstance().getContext().getBean(CoinsService.class);
            // 60 − 50 = 10 silver after buying the gold cage.
            assertTrue(hub.until(() -> coins.getCoins(hub.session("Alice").getId(), "minigame") == 10));
            assertTrue(hub.received("Alice", "chat: bridge.cage.purchased"));
            assertTrue(hub.until(() -> SQL.getJooq().fetch("SELECT * FROM `player_bridge_cages` WHERE `cage_id`=?", 2).size() == 1));

            hub.run("Alice: /shop_bridge");
            assertTrue(hub.until(() -> hub.player("Alice").getOpenInventory().getTopInventory().getItem(12) != null));
            // A right click on an owned cage selects it and sets its current flag.
            hub.run("Alice click 12 right");
            assertTrue(hub.until(() -> current(2) == 1));
            assertTrue(text(hub, 12).endsWith("bridge.cage.selected"));
            hub.run("Alice click 10 right");
            // Selecting glass moves the flag, so the gold cage is no longer current.
            assertTrue(hub.until(() -> current(1) == 1 && current(2) == 0));
            hub.run("Alice click 10 right");
            // Selecting the cage that is already current is refused with the villager "no" sound.
            assertTrue(hub.received("Alice", "sound: ENTITY_VILLAGER_NO"));
        }
    }

    @Test
    void previewShowsTheImageOnItsOwnMapWhichStaysPut() throws Exception {
        try (HubServer hub = cages()) {
            hub.join("Alice").run("Alice: /shop_bridge");
            assertTrue(hub.until(() -> hub.player("Alice").getOpenInventory().getTopInventory().getItem(10) != null));
            // A middle click previews the cage: its image is sent on the cage's own map id and a
            // map item with that id goes to inventory slot 1.
            hub.run("Alice click 10 middle");
            int mapId = BridgeShopService.getInstance().getBridgeCages().get(0).getMapId();
            assertTrue(hub.received("Alice", "packet: MAP [" + mapId + "] image 4x4"));
            ItemStack map = hub.player("Alice").getInventory().getItem(1);
            assertEquals(Material.MAP, map.getType());
            assertEquals(mapId, map.getDurability());
            hub.tick(1);
            // After another tick the map is not resent blank, so the preview image stays.
            assertFalse(hub.received("Alice", "packet: MAP [" + mapId + "] blank map"));

            InventoryClickEvent click = new InventoryClickEvent(hub.player("Alice").getOpenInventory(), 1, ClickType.LEFT);
            hub.server().getPluginManager().callEvent(click);
            // Clicking the preview map in slot 1 is cancelled, so the player cannot move it.
            assertTrue(click.isCancelled());
        }
    }

    @Test
    void bridgesLobbySidebarAndSilverLine() throws Exception {
        try (HubServer hub = cages()) {
            hub.join("Alice").run("/libs stat Alice arcades.bridges.games_played 4", "/libs stat Alice arcades.bridges.wins 3",
                    "/libs coins Alice minigame 8", "Alice move 40 65 40");
            assertTrue(hub.received("Alice", "title: title_bridges"));
            assertTrue(hub.until(() -> hub.sidebar("Alice").containsKey("sidebar.bridges.wins")));
            assertEquals("4", hub.sidebar("Alice").get("sidebar.bridges.games"));
            assertEquals("3", hub.sidebar("Alice").get("sidebar.bridges.wins"));
            hub.run("/libs coins Alice minigame 2");
            // The sidebar follows coin changes: 8 + 2 = 10.
            assertTrue(hub.until(() -> "10".equals(hub.sidebar("Alice").get("sidebar.silver"))));
        }
    }

    @Test
    void reloadReadsTheCatalogueAgain() throws Exception {
        try (HubServer hub = cages()) {
            ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", hub.path("plugins/HubPlugin/bridge_shop/missing.png"));
            hub.run("/libs reload BridgeShopService");
            // Once missing.png exists, a reload reads the catalogue again and keeps all three
            // cages.
            assertEquals(3, BridgeShopService.getInstance().getBridgeCages().size());
        }
    }
}
