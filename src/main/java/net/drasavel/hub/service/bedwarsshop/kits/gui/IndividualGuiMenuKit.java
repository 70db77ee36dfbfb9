/*
 * Builds the upgrade menu for one kit. The help, back and kit text items are added straight away.
 * The tier tiles are added later from an async task, once the player's minigame coins and BedWars
 * record are loaded. Tier 0 is the kit's base and appears only in the text item, so tiles start at
 * tier 1.
 */
package net.drasavel.hub.service.bedwarsshop.kits.gui;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemBack;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemHelp;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemText;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.Message;
import net.drasavel.hub.service.bedwarsshop.BedWarsShopService;
import net.drasavel.hub.service.bedwarsshop.kits.BedWarsKit;
import net.drasavel.hub.service.bedwarsshop.kits.UpgradeKit;

public class IndividualGuiMenuKit extends IndividualGuiMenu {

    public IndividualGuiMenuKit(String key, Session session, BedWarsKit kit) {
        super(key, session, 4, Message.getTranslation("hub.bedwars.kitgui.name", session.getLang(), "{perk}", kit
                .getName(session.getLang())));

        addItem(new GuiItemHelp(this, "hub.bedwars.kit.upgrades", 5, 4));
        addItem(new GuiItemBack(this, "bedwars.kits.shop"));
        addItem(new GuiItemText(this, 1, 2, kit.getIcon()).setText(kit.getName(getSession().getLang()) + "\n\n" + kit.getUpgrades()
                .get(0).getChangeDescription(getSession().getLang())));

        AsyncScheduler.run(() -> {
            BedWarsShopService bedWarsShopService = BedWarsShopService.getInstance();
            // Read once before the player lookup and shared by every tile built in this pass.
            int coins = bedWarsShopService.getCoinsService().getCoins(session.getId(), "minigame");
            bedWarsShopService.getBedWarsPlayer(session, bedWarsPlayer -> {
                for (UpgradeKit upgrade : kit.getUpgrades()) {
                    // Skips the base tier, which the text item at 1, 2 already describes.
                    if (upgrade.getUpgradeLevel() != 0) {
                        addItem(new GuiItemKitUpgrade(this, upgrade, kit, coins, bedWarsPlayer));
                    }
                }
            });
        });

    }
}
