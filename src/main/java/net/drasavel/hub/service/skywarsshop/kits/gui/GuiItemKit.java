/*
 * Shows one kit in the kits shop as a clickable item whose look and text depend on whether the
 * player owns the kit and how far it is upgraded. Ownership and level are read once, from the
 * player data given to the constructor. A click either opens the kit's own menu or runs a gold
 * purchase; once it is paid, the purchase grants the kit and reloads the shop.
 */
package net.drasavel.hub.service.skywarsshop.kits.gui;

import net.drasavel.bukkit.api.coins.TakeCoinsResult;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.util.ItemStackUtils;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.Message;
import net.drasavel.hub.service.skywarsshop.SkyWarsPlayer;
import net.drasavel.hub.service.skywarsshop.SkyWarsShopService;
import net.drasavel.hub.service.skywarsshop.kits.SkyWarsKit;

import org.bukkit.DyeColor;
import org.bukkit.event.inventory.InventoryClickEvent;

class GuiItemKit extends GuiItem {

    private final SkyWarsKit kit;
    /**
     * Nothing here changes this value after construction, so click always acts on the state read
     * when the item was built.
     */
    private final boolean unlocked;

    GuiItemKit(IndividualGuiMenuKitsShop guiMenu, SkyWarsKit kit, SkyWarsPlayer skyWarsPlayer) {
        super(guiMenu, kit.getX(), kit.getY(), kit.getIcon());
        this.kit = kit;
        Session session = getSession();

        unlocked = skyWarsPlayer.hasKit(kit);
        int currentLevel = unlocked ? skyWarsPlayer.getLevelKit(kit) : -1;

        String downText;
        if (unlocked) {
            // Levels count from 0, so the last level is one less than the number of upgrades. With
            // four upgrades, level 3 gives 3 + 1 == 4 and the item glows as fully upgraded.
            if (currentLevel + 1 == kit.getUpgrades().size()) {
                super.setEnchantEffect(true);
                downText = Message.getTranslation("полностью_прокачан", session.getLang());
            } else downText = Message.getTranslation("нажми_для_просмотра_улучшений", session.getLang());
        } else {
            // A locked kit hides its icon behind a black pane and lists its gold price instead.
            super.setItem(ItemStackUtils.createColoredPane(DyeColor.BLACK));
            downText = Message.getTranslation("ищите_в_тайниках", session.getLang());
            downText += "\n\n" +  Message.getTranslation("можно_купить_за_золото", session.getLang(),
                    "{gold}", String.valueOf(kit.getPriceGold()));
        }

        StringBuilder text = new StringBuilder();
        text.append(Message.getTranslation("skywars.packs.kit.name", session.getLang(),
                "{kit}", kit.getName(session.getLang())));
        text.append("\n \n");
        // Level 0 and locked kits both show the base upgrade's description, while level 2 takes
        // its text from upgrade index 2.
        if (unlocked && currentLevel > 0)
            text.append(kit.getUpgrades().get(currentLevel).getFinalDescription(session.getLang()));
        else text.append(kit.getUpgrades().get(0).getFinalDescription(session.getLang()));
        text.append("\n");
        text.append(downText);
        super.setText(text.toString());
    }

    @Override
    public void click(InventoryClickEvent event) {
        if (unlocked) {
            guiService.openGui(getSession(), kit.getKeyGui());
        } else {
            // The player is asked to confirm paying the kit's gold price, and the callback
            // receives the outcome.
            AsyncScheduler.run(() -> {
                SkyWarsShopService skyWarsShopService = SkyWarsShopService.getInstance();
                skyWarsShopService.getCoinsService().takeCoinsWithConfirm(getSession(), "gold", kit.getPriceGold(),
                        Message.getTranslation("приобретение.кита", getSession().getLang(), "{kit}", kit.getName(getSession().getLang())),
                        result -> {
                    // Cancelling reopens this shop menu, and any result other than CANCELED or
                    // PAID is ignored.
                    if (result.equals(TakeCoinsResult.CANCELED)){
                        getGuiMenu().open(getPlayer());
                    } else if (result.equals(TakeCoinsResult.PAID)) {
                        skyWarsShopService.getSkyWarsPlayer(getSession(), skyWarsPlayer -> {
                            // The kit is granted only after the gold is taken. Then the kit's menu
                            // opens and the shop is reloaded so it can show the kit as owned.
                            skyWarsPlayer.giveKit(kit);
                            PlayerUtils.sendSoundSuccess(getPlayer());
                            getSession().sendTranslation("кит_разблокирован");
                            guiService.openGui(getSession(), kit.getKeyGui());
                            guiService.reloadGui(getSession(), "skywars.kits.shop");
                        });
                    }
                });
            });
        }
    }
}
