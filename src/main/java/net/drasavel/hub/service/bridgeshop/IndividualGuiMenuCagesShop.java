/*
 * Per-session cage shop menu with a help item at (5, 5) and one GuiItemCage per loaded cage. The
 * cage items are added in the getBridgesUser callback once the player's BridgePlayer is available,
 * so they may appear after the constructor returns.
 */
package net.drasavel.hub.service.bridgeshop;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemHelp;
import net.drasavel.core.api.Message;

public class IndividualGuiMenuCagesShop extends IndividualGuiMenu {

    public IndividualGuiMenuCagesShop(String key, Session session) {
        super(key, session, 5, Message.getTranslation("bridges.shop.cages.title", session.getLang()));

        addItem(new GuiItemHelp(this, 5, 5));

        BridgeShopService.getInstance().getBridgesUser(session, bridgesUser -> BridgeShopService.getInstance().getBridgeCages().forEach(bridgeCage -> addItem(new GuiItemCage(this, bridgeCage, bridgesUser))));
    }

}
