/*
 * Builds the six-row perk picker from a help item, a back button to the "bedwars.экипировка" menu,
 * and one selector item for each shop perk the player has not already put into a slot.
 */
package net.drasavel.hub.service.bedwarsshop;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemBack;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemHelp;
import net.drasavel.core.api.Message;

class IndividualGuiMenuSelectPerk extends IndividualGuiMenu {

    IndividualGuiMenuSelectPerk(String collectionKey, Session session) {
        super(collectionKey, session, 6, Message.getTranslation("hub.bedwars.pack.perks", session.getLang()));

        this.addItem(new GuiItemHelp(this, "гуи_предмет_что_такое_перки_bedwars", 5, 6));
        this.addItem(new GuiItemBack(this, "bedwars.экипировка"));

        BedWarsShopService bedWarsShopService = BedWarsShopService.getInstance();
        // Perks already in any of the player's slots are filtered out, so the picker never offers
        // a perk the player has already chosen.
        bedWarsShopService.getBedWarsPlayer(session, bedWarsPlayer ->
                bedWarsShopService.getPerks().stream()
                        .filter(perk -> !bedWarsPlayer.getSelectPerk().contains(perk))
                        .forEach(perk -> this.addItem(new GuiItemPackPerkSelector(this, perk, bedWarsPlayer))));

    }
}
