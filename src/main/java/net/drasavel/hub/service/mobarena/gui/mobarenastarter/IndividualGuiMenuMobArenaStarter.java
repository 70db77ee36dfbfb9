/*
 * Builds the kit selection menu for the current arena and ends the selection when the player
 * closes it. Every kit of the current arena is placed at its own x and y, and the remaining slots
 * are then padded with gray panes. Clicks reach the kit buttons and are then cancelled. On close,
 * a player who has arena data but no chosen kit gets the default kit. Every player with arena data
 * sees a title, and the joined flag is set one second later.
 */
package net.drasavel.hub.service.mobarena.gui.mobarenastarter;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.util.ItemStackUtils;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;
import net.drasavel.hub.HubPlugin;
import net.drasavel.hub.service.mobarena.MobArenaService;
import net.drasavel.hub.service.mobarena.PlayerDataMobArena;
import net.drasavel.hub.service.mobarena.kit.Kit;

import org.bukkit.DyeColor;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class IndividualGuiMenuMobArenaStarter extends IndividualGuiMenu {
    private final MobArenaService mobArenaService;

    public IndividualGuiMenuMobArenaStarter(final String menuPath, final Session session) {
        super(menuPath, session, 5, Message.getTranslation("гуи_меню_моб_стартер", session.getLang()));
        this.mobArenaService = MobArenaService.getInstance();
        for (final Kit kit : this.mobArenaService.getCurrent().getKits()) {
            this.addItem(new GuiItemStarter(this, kit.getX(), kit.getY(), kit));
        }

        Inventory inv = this.getInventory();
        // Only slots still empty after the kit loop get a pane, so the kit icons placed there stay
        // in view.
        for (int i = 0; i < inv.getSize(); i++) {
            if (inv.getItem(i) == null) {
                ItemStack item = ItemStackUtils.createColoredPane(DyeColor.GRAY);
                ItemMeta meta = item.getItemMeta();
                // The pane's name holds only a color code, so hovering over it shows no visible
                // text.
                meta.setDisplayName("§a");
                item.setItemMeta(meta);
                inv.setItem(i, item);
            }
        }
    }

    @Override
    public void onInventoryClickEvent(final InventoryClickEvent event) {
        super.onInventoryClickEvent(event);
        // The parent dispatches the click to the kit button first, and the cancel then keeps items
        // from being moved.
        event.setCancelled(true);
    }

    public void onInventoryCloseEvent(InventoryCloseEvent event) {
        Player player = (Player) event.getPlayer();
        PlayerDataMobArena playerData = this.mobArenaService.getCurrent().getPlayerData(player);
        Lang lang = this.getSession().getLang();
        // Without arena data nothing happens: no default kit, no title and no joined flag.
        if (playerData == null) {
            return;
        }
        if (playerData.getSelectKit() == null) {
            Kit kit = this.mobArenaService.getCurrent().getDefaultKit();
            this.mobArenaService.getCurrent().selectKitPlayer(player, kit);
            player.sendMessage(Message.getTranslation("вы_не_выбрали_кит", lang).replace("%name%", Message.getTranslation(kit.getKey(), lang)));
        }
        // The title is sent to every player with arena data, whether they picked a kit or were
        // given the default.
        PlayerUtils.sendTitle(player, Message.getTranslation("вы_уже_в_игре", lang), null);

        // The player counts as joined only after a delay of 20 ticks, about one second.
        new BukkitRunnable() {
            @Override
            public void run() {
                playerData.setJoin(true);
            }
        }.runTaskLater(HubPlugin.getInstance(), 20);
    }
}
