/*
 * Six-row menu built for one player and one perk. It holds a back button to the perk shop, a
 * header showing the perk's name and tier 0 description, a help item on the last row, and one
 * button per tier above 0. The tier buttons are added later, after the player's silver
 * ("minigame") balance and shop record have been fetched asynchronously.
 */
package net.drasavel.hub.service.skywarsshop.perks.gui;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemBack;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemHelp;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemText;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.Message;
import net.drasavel.hub.service.skywarsshop.SkyWarsShopService;
import net.drasavel.hub.service.skywarsshop.perks.SkyWarsPerk;
import net.drasavel.hub.service.skywarsshop.perks.SkyWarsPerkUpgrade;

public class IndividualGuiMenuPerk extends IndividualGuiMenu {

    public IndividualGuiMenuPerk(String key, Session session, SkyWarsPerk perk) {
        super(key, session, 6, Message.getTranslation("hub.skywars.perkgui.name", session.getLang(), "{perk}", perk.getName(session)));

        addItem(new GuiItemBack(this, 1, "skywars.perks.shop"));
        addItem(new GuiItemText(this, 1, 2, perk.getIcon()).setText(
                Message.getTranslation("hub.skywars.perk.name", getSession().getLang(), "{perk}", perk.getName(getSession())) + "\n \n" +
                        perk.getPerkUpgrades().get(0).getDescription(getSession())
        ));

        // The balance is read off the calling thread. The tier buttons are then added from the
        // record callback, after this constructor has returned.
        AsyncScheduler.run(() -> {
            SkyWarsShopService skyWarsShopService = SkyWarsShopService.getInstance();
            int amountCoins = skyWarsShopService.getCoinsService().getCoins(session.getId(), "minigame");
            skyWarsShopService.getSkyWarsPlayer(session, skyWarsPlayer -> {
                // Tier 0 gets no button. Its description already appears in the header item.
                for (SkyWarsPerkUpgrade upgrade : perk.getPerkUpgrades())
                    if (upgrade.getLevel() != 0)
                        addItem(new GuiItemPerkUpgrade(this, upgrade, perk, amountCoins, skyWarsPlayer));
            });
        });

        // The help item sits at 5 on the menu's last row, using getHeight() as the row.
        addItem(new GuiItemHelp(this, "hub.skywars.PERK.upgrades", 5, getHeight()));
    }
}
