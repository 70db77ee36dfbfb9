/*
 * Renders one kit as a tile in the kits shop menu and handles clicks on it. The constructor reads
 * the player's ownership and level once to choose the icon, glow and lore, and the unlocked flag
 * it stores then decides what a click does. An owned kit opens the kit's own upgrade GUI. A locked
 * kit starts a gold purchase with a confirmation step; once paid, it grants the kit, opens the
 * kit's GUI and reloads the shop menu.
 */
package net.drasavel.hub.service.bedwarsshop.kits.gui;

import net.drasavel.bukkit.api.coins.TakeCoinsResult;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.util.ItemStackUtils;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.Message;
import net.drasavel.hub.service.bedwarsshop.BedWarsPlayer;
import net.drasavel.hub.service.bedwarsshop.BedWarsShopService;
import net.drasavel.hub.service.bedwarsshop.kits.BedWarsKit;

import org.bukkit.DyeColor;
import org.bukkit.event.inventory.InventoryClickEvent;

class GuiItemKit extends GuiItem {

    private final BedWarsKit kit;
    private final boolean unlocked;

    GuiItemKit(IndividualGuiMenuKitsShop guiMenu, BedWarsKit kit, BedWarsPlayer bedWarsPlayer) {
        super(guiMenu, kit.getX(), kit.getY(), kit.getIcon());
        this.kit = kit;
        Session session = getSession();

        // Captured once here and never changed by a click; after a purchase the paid branch
        // reloads the shop GUI rather than updating this flag.
        unlocked = bedWarsPlayer.hasKit(kit);

        // -1 marks a locked kit and is never used as an index, because the description below falls
        // back to tier 0 whenever the kit is not unlocked.
        int currentLevel = unlocked ? bedWarsPlayer.getLevelKit(kit) : -1;
        String downText;
        if (unlocked) {
            // Checks for the last tier: with four upgrades (indexes 0 to 3), level 3 gives 3 + 1
            // == 4, so the tile glows and shows the fully upgraded text.
            if (currentLevel + 1 == kit.getUpgrades().size()) {
                setEnchantEffect(true);
                downText = Message.getTranslation("полностью_прокачан", session.getLang());
            } else {
                downText = Message.getTranslation("нажми_для_просмотра_улучшений", session.getLang());
            }
        } else {
            setItem(ItemStackUtils.createColoredPane(DyeColor.BLACK));
            downText = Message.getTranslation("ищите_в_тайниках", session.getLang());
            downText += "\n\n" + Message.getTranslation("можно_купить_за_золото", session.getLang(), "{gold}", String
                    .valueOf(kit.getPriceGold()));
        }

        StringBuilder text = new StringBuilder();
        text.append(Message.getTranslation("bedwars.packs.kit.name", session.getLang(), "{kit}", kit.getName(session.getLang())));
        text.append("\n \n");
        // Level 0 and locked kits both show tier 0's final description. Higher levels index the
        // upgrade list directly by level, so a stored level must stay below the list size.
        if (unlocked && currentLevel > 0) {
            text.append(kit.getUpgrades().get(currentLevel).getFinalDescription(session.getLang()));
        } else {
            text.append(kit.getUpgrades().get(0).getFinalDescription(session.getLang()));
        }
        text.append("\n");
        text.append(downText);
        setText(text.toString());
    }

    @Override
    public void click(InventoryClickEvent event) {
        if (unlocked) {
            guiService.openGui(getSession(), kit.getKeyGui());
            return;
        }
        // Only locked kits reach this point. A CANCELED result reopens this shop menu, and any
        // result other than CANCELED or PAID does nothing.
        AsyncScheduler.run(() -> {
            BedWarsShopService bedWarsShopService = BedWarsShopService.getInstance();
            bedWarsShopService.getCoinsService().takeCoinsWithConfirm(getSession(), "gold",
                    kit.getPriceGold(), Message.getTranslation("приобретение.кита", getSession().getLang(),
                            "{kit}", kit.getName(getSession().getLang())), result -> {
                        if (result.equals(TakeCoinsResult.CANCELED)) {
                            getGuiMenu().open(getPlayer());
                        } else if (result.equals(TakeCoinsResult.PAID)) {
                            // Looks the player up again through the service instead of keeping the
                            // record passed to the constructor, then grants the kit before opening
                            // its GUI and reloading the shop.
                            bedWarsShopService.getBedWarsPlayer(getSession(), bedWarsPlayer -> {
                                bedWarsPlayer.giveKit(kit);
                                PlayerUtils.sendSoundSuccess(getPlayer());
                                getSession().sendTranslation("кит_раблокирован");
                                guiService.openGui(getSession(), kit.getKeyGui());
                                guiService.reloadGui(getSession(), "bedwars.kits.shop");
                            });
                        }
                    });
        });
    }
}
