/*
 * A six-row menu listing every perk from the shop service as a GuiItemPerk, with help and a back
 * button to the equipment menu. The perk items are added inside the getBedWarsPlayer callback,
 * because each one needs the player's data to show itself as owned or locked.
 */
package net.drasavel.hub.service.bedwarsshop.perks.gui;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemBack;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemHelp;
import net.drasavel.core.api.Message;
import net.drasavel.hub.service.bedwarsshop.BedWarsShopService;

public class IndividualGuiMenuPerksShop extends IndividualGuiMenu {

    public IndividualGuiMenuPerksShop(String key,Session session) {
        super(key, session, 6, Message.getTranslation("hub.bedwars.перки.solo", session.getLang()));

        addItem(new GuiItemHelp(this, "гуи_предмет_что_такое_перки_bedwars", 5,6));
        addItem(new GuiItemBack(this,"bedwars.экипировка"));
        BedWarsShopService bedWarsShopService = BedWarsShopService.getInstance();
        bedWarsShopService.getBedWarsPlayer(session, (bedWarsPlayer) -> {
            // Each perk places itself by its own x/y, so the list order does not decide where it
            // appears.
            bedWarsShopService.getPerks().forEach((perk -> {

                addItem(new GuiItemPerk(this, perk, bedWarsPlayer));

            }));


        });

    }

}
