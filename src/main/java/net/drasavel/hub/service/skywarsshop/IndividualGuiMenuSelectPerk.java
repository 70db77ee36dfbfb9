/*
 * Builds the six-row menu where a player picks a SkyWars perk for a slot. It holds a help item at
 * (5, 6), a back button to "skywars.экипировка" and one GuiItemPackPerkSelector per listed perk.
 * Perk buttons are added inside the player lookup callback, so until it runs the menu holds only
 * the help and back items.
 */
package net.drasavel.hub.service.skywarsshop;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemBack;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemHelp;
import net.drasavel.core.api.Message;

class IndividualGuiMenuSelectPerk extends IndividualGuiMenu {

    IndividualGuiMenuSelectPerk(String key, Session session) {
        super(key, session, 6, Message.getTranslation("hub.skywars.pack.perks", session.getLang()));
        addItem(new GuiItemHelp(this, "гуи_предмет_что_такое_перки_skywars", 5, 6));
        addItem(new GuiItemBack(this, "skywars.экипировка"));
        final SkyWarsShopService skyWarsShopService = SkyWarsShopService.getInstance();
        // only perks that are not already placed in a slot
        skyWarsShopService.getSkyWarsPlayer(session, skyWarsPlayer ->
                skyWarsShopService.getPerks().stream().filter(perk ->
                        !skyWarsPlayer.getSelectPerk().contains(perk))
                        .forEach(perk ->
                                addItem(new GuiItemPackPerkSelector(this, perk, skyWarsPlayer))));
    }
}
