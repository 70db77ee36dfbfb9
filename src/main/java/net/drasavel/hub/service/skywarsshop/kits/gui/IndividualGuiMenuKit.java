/*
 * Builds the menu for a single kit. A help item, a back button to the kits shop and the kit icon
 * with its base description are added straight away. The upgrade tiers are added later by an async
 * task, once the player's silver balance and kit data have been fetched, so they may arrive after
 * the other items.
 */
package net.drasavel.hub.service.skywarsshop.kits.gui;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemBack;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemHelp;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemText;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.Message;
import net.drasavel.hub.service.skywarsshop.SkyWarsShopService;
import net.drasavel.hub.service.skywarsshop.kits.SkyWarsKit;
import net.drasavel.hub.service.skywarsshop.kits.UpgradeKit;

public class IndividualGuiMenuKit extends IndividualGuiMenu {

    public IndividualGuiMenuKit(String key, Session session, SkyWarsKit kit) {
        super(key, session, 4, Message.getTranslation("hub.skywars.kitgui.name", session.getLang(), "{perk}", kit.getName(session.getLang())));
        super.addItem(new GuiItemHelp(this, "hub.skywars.kit.upgrades", 5, 4));
        super.addItem(new GuiItemBack(this, "skywars.kits.shop"));
        super.addItem(new GuiItemText(this, 1, 2, kit.getIcon())
                .setText(kit.getName(getSession().getLang()) + "\n\n" + kit.getUpgrades().get(0).getChangeDescription(getSession().getLang())));
        // Silver is read once and handed to every tier, which uses it to decide affordability.
        AsyncScheduler.run(()-> {
            SkyWarsShopService skyWarsShopService = SkyWarsShopService.getInstance();
            int silver = skyWarsShopService.getCoinsService().getCoins(session.getId(),"minigame");
            skyWarsShopService.getSkyWarsPlayer(session, skyWarsPlayer -> {
                for (UpgradeKit upgrade : kit.getUpgrades()) {
                    // Level 0 is the base kit, already described by the icon, so it gets no tier
                    // item.
                    if (upgrade.getUpgradeLevel() != 0)
                        super.addItem(new GuiItemKitUpgrade(this, upgrade, kit, silver, skyWarsPlayer));
                }
            });
        });
    }
}
