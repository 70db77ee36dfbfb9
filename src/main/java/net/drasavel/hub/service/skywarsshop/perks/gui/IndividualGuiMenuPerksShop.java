/*
 * Builds a six-row per-player perks menu, titled in the session's language, with a help item, a
 * back item leading to the SkyWars equipment menu, and one perk item for each perk the shop
 * service lists. The perk items are added inside the callback that receives the player's SkyWars
 * data, so when they appear depends on when that callback runs.
 */
package net.drasavel.hub.service.skywarsshop.perks.gui;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemBack;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemHelp;
import net.drasavel.core.api.Message;
import net.drasavel.hub.service.skywarsshop.SkyWarsShopService;

public class IndividualGuiMenuPerksShop extends IndividualGuiMenu {

    public IndividualGuiMenuPerksShop(String key, Session session) {
        super(key, session, 6, Message.getTranslation("hub.skywars.перки.solo", session.getLang()));

        addItem(new GuiItemHelp(this, "гуи_предмет_что_такое_перки_skywars", 5, 6));

        addItem(new GuiItemBack(this, "skywars.экипировка"));

        SkyWarsShopService skyWarsShopService = SkyWarsShopService.getInstance();
        // Each perk item is built with the player's SkyWars data, which is only available here.
        skyWarsShopService.getSkyWarsPlayer(session, skyWarsPlayer -> {
            skyWarsShopService.getPerks().forEach(perk -> addItem(new GuiItemPerk(this, perk, skyWarsPlayer)));
        });
    }
}
