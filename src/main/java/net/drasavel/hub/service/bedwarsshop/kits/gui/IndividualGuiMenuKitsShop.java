/*
 * Builds the kits shop menu. After the help and back items, it looks up the player's BedWars
 * record and adds one GuiItemKit per kit from the service; each tile places itself at its kit's
 * coordinates and reads ownership from that record.
 */
package net.drasavel.hub.service.bedwarsshop.kits.gui;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemBack;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemHelp;
import net.drasavel.core.api.Message;
import net.drasavel.hub.service.bedwarsshop.BedWarsShopService;

public class IndividualGuiMenuKitsShop extends IndividualGuiMenu {

    public IndividualGuiMenuKitsShop(String key, Session session) {
        super(key, session, 5, Message.getTranslation("hub.bedwars.kits.shop.solo", session.getLang()));

        addItem(new GuiItemHelp(this, "гуи_предмет_что_такое_киты_bedwars", 5, 5));
        addItem(new GuiItemBack(this, "bedwars.экипировка"));

        BedWarsShopService bedWarsShopService = BedWarsShopService.getInstance();
        // Kit tiles are added only inside this callback, once the record is available.
        bedWarsShopService.getBedWarsPlayer(session, bedWarsPlayer ->
                bedWarsShopService.getKits().forEach(kit -> addItem(new GuiItemKit(this, kit, bedWarsPlayer))));
    }
}
