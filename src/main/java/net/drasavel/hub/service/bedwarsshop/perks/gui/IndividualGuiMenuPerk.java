/*
 * A four-row upgrade menu for one perk. It holds help, a back button to the perks shop, and a text
 * item with the perk's icon and level 0 description. The level buttons are added later: the coin
 * balance is read through AsyncScheduler, then on the main thread the player's data is fetched and
 * one GuiItemPerkUpgrade is added for each level except 0.
 */
package net.drasavel.hub.service.bedwarsshop.perks.gui;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemBack;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemHelp;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemText;
import net.drasavel.bukkit.util.Scheduler;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.Message;
import net.drasavel.hub.service.bedwarsshop.BedWarsShopService;
import net.drasavel.hub.service.bedwarsshop.perks.BedWarsPerk;
import net.drasavel.hub.service.bedwarsshop.perks.BedWarsPerkUpgrade;

public class IndividualGuiMenuPerk extends IndividualGuiMenu {

    public IndividualGuiMenuPerk(String key,Session session, BedWarsPerk perk) {
        super(key, session, 4, Message.getTranslation("hub.bedwars.perkgui.name", session.getLang(), "{perk}", perk.getName(session)));

        addItem(new GuiItemHelp(this, "hub.bedwars.PERK.upgrades", 5, 4));
        addItem(new GuiItemBack(this, 1, "bedwars.perks.shop"));
        addItem(new GuiItemText(this, 1, 2, perk.getIcon())
                .setText(Message.getTranslation("hub.bedwars.perk.name", getSession().getLang(), "{perk}", perk.getName(getSession())) + "\n \n" + perk.getPerkUpgrades().get(0).getDescription(getSession())));

        AsyncScheduler.run(() -> {
            BedWarsShopService bedWarsShopService = BedWarsShopService.getInstance();
            // The balance is read once, and every upgrade button compares its price with this
            // snapshot.
            int coins = bedWarsShopService.getCoinsService().getCoins(session.getId(),"minigame");

            Scheduler.run(() -> bedWarsShopService.getBedWarsPlayer(session, bedWarsPlayer -> {

                for (BedWarsPerkUpgrade upgrade : perk.getPerkUpgrades()) {
                    // Level 0 comes with owning the perk, so it has no buy button.
                    if (upgrade.getLevel() == 0) {
                        continue;
                    }
                    addItem(new GuiItemPerkUpgrade(this, upgrade, perk, coins, bedWarsPlayer));
                }

            }));
        });

    }

}
