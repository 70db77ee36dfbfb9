/*
 * Builds the five-row kits shop with a help item, a back button and one item for each kit the shop
 * service offers.
 */
package net.drasavel.hub.service.skywarsshop.kits.gui;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemBack;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemHelp;
import net.drasavel.core.api.Message;
import net.drasavel.hub.service.skywarsshop.SkyWarsShopService;

public class IndividualGuiMenuKitsShop extends IndividualGuiMenu {


    public IndividualGuiMenuKitsShop(String key, Session session) {
        super(key, session, 5, Message.getTranslation("hub.skywars.kits.shop.solo", session.getLang()));
        super.addItem(new GuiItemHelp(this, "гуи_предмет_что_такое_киты_skywars", 5, 5));
        super.addItem(new GuiItemBack(this, "skywars.экипировка"));

        // Kit items are added inside the player-data callback, because each one needs that
        // player's ownership and levels to choose its look.
        SkyWarsShopService skyWarsShopService = SkyWarsShopService.getInstance();
        skyWarsShopService.getSkyWarsPlayer(session, skyWarsPlayer ->
                skyWarsShopService.getKits().forEach(kit -> super.addItem(new GuiItemKit(this, kit, skyWarsPlayer))));
    }
}
