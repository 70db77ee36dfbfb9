/*
 * One shop slot for a cage, placed at the cage's GUI position with its icon. The constructor picks
 * the status line from BridgePlayer ownership and selection, and a selected cage also glows. A
 * middle click previews the cage image on a map, a right click selects an owned cage, and any
 * other click tries to buy a locked cage through a coins confirmation. The menu reloads after a
 * change.
 */
package net.drasavel.hub.service.bridgeshop;

import net.drasavel.bukkit.api.coins.TakeCoinsResult;
import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.service.utils.imagemaps.util.FrameApi;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.core.api.Message;

import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class GuiItemCage extends GuiItem {

    private final BridgePlayer bridgePlayer;
    private final BridgeCage cage;

    public GuiItemCage(IndividualGuiMenuCagesShop guiMenu, BridgeCage cage, BridgePlayer bridgePlayer) {
        super(guiMenu, cage.getX(), cage.getY(), cage.getIcon());

        this.bridgePlayer = bridgePlayer;
        this.cage = cage;

        String downText;

        // There are three states: selected gives "bridge.cage.selected" and the glow; owned gives
        // "unlocked"; otherwise "locked", with {price} replaced, for example price 500 becomes
        // "500".
        if (bridgePlayer.hasCage(cage)) {
            if (bridgePlayer.isActiveCage(cage)) {
                setEnchantEffect(true);
                downText = Message.getTranslation("bridge.cage.selected", getSession().getLang());
            } else {
                downText = Message.getTranslation("bridge.cage.unlocked", getSession().getLang());
            }
        } else {
            downText = Message.getTranslation("bridge.cage.locked", getSession().getLang(), "{price}", String.valueOf(cage.getPrice()));
        }

        // The item text is the cage name from "bridge.cage.<key>", a blank line, then the status
        // line.
        setText(Message.getTranslation("bridge.cage." + cage.getKey(), getSession().getLang()) + "\n\n" + downText);
    }

    @Override
    public void click(InventoryClickEvent e) {
        ClickType action = e.getClick();

        if (action == ClickType.MIDDLE) {
            getPlayer().closeInventory();
            // The metadata is set before the image is sent, so BridgeShopService's packet adapter
            // already knows which map id to redirect the magic id to.
            getSession().setMetadata("bridge-preview", cage.getMapId());
            FrameApi.getInstance().sendImage(getPlayer(), BridgeShopService.getInstance().getMagic(), cage.getImageData());
            // The map item's durability is the cage's map id, which
            // BridgeShopService.on(InventoryClickEvent) compares to cancel clicks on it.
            getPlayer().getInventory().addItem(new ItemStack(Material.MAP, 1, (short) cage.getMapId()));
        } else if (action == ClickType.RIGHT && bridgePlayer.hasCage(cage)) {
            // Right-clicking the already selected cage only plays the deny sound; otherwise the
            // selection changes and the menu reload moves the glow and status text.
            if (bridgePlayer.isActiveCage(cage)) {
                PlayerUtils.sendSoundDeny(getPlayer());
            } else {
                bridgePlayer.setActiveCage(cage);

                PlayerUtils.sendSoundSuccess(getPlayer());
                ((IndividualGuiMenu) getGuiMenu()).reload();
            }
        } else {
            // Every other click lands here, including a right click on a locked cage; for owned
            // cages it only plays the deny sound.
            if (!bridgePlayer.hasCage(cage)) {

                // Asks for confirmation to take the price in "minigame" coins. CANCELED reopens
                // this menu, PAID grants the cage, and any other result does nothing.
                BridgeShopService.getInstance().getCoinsService().takeCoinsWithConfirm(getSession(), "minigame", cage.getPrice(), Message.getTranslation("bridge.cage.purchase", getSession().getLang(), "{cage}", Message.getTranslation("bridge.cage." + cage.getKey(), getSession().getLang())), result -> {
                    if (result == TakeCoinsResult.CANCELED) {
                        getGuiMenu().open(getPlayer());
                    } else if (result == TakeCoinsResult.PAID) {
                        bridgePlayer.giveCage(cage);

                        PlayerUtils.sendSoundSuccess(getPlayer());
                        getSession().sendTranslation("bridge.cage.purchased");
                        ((IndividualGuiMenu) getGuiMenu()).reload();
                    }
                });
            } else {
                PlayerUtils.sendSoundDeny(getPlayer());
            }
        }
    }

}
