/*
 * Builds a six-row SkyWars equipment menu for one player. Two buttons open the kits shop and the
 * perks shop. Once the player's SkyWars data is available, the menu adds a row of perk-slot items
 * bound to selection indices 0 through 5, and it also adds a help item.
 */
package net.drasavel.hub.service.skywarsshop;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemHelp;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemOpenGui;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.core.api.Message;

import org.bukkit.inventory.ItemStack;

class IndividualGuiMenuShopSkyWars extends IndividualGuiMenu {
  IndividualGuiMenuShopSkyWars(String key, Session session) {
    super(key, session, 6, Message.getTranslation("hub.skywars.экипировка", session.getLang()));
    addItem(new GuiItemOpenGui(this, 4, 2, new ItemStack(MaterialUtils.getMaterial("IRON_SWORD")),
            Message.getTranslation("hub.skywars.kit.solo", session.getLang()), "skywars.kits.shop"));
    addItem(new GuiItemOpenGui(this, 6, 2, new ItemStack(MaterialUtils.getMaterial("ENCHANTED_BOOK")),
            Message.getTranslation("hub.skywars.perks.solo", session.getLang()), "skywars.perks.shop"));

    // The slot items are added inside the callback, which may run after the constructor returns,
    // so the help item on the last line can be added before them.
    SkyWarsShopService.getInstance().getSkyWarsPlayer(session, skyWarsPlayer -> {
      addItem(new GuiItemPerkSlot(this, 3, 4, null, null, 0, skyWarsPlayer));

      // Slot 0 is given explicitly with no permission or label. slot++ then hands out 1, 2, 3, 4
      // and 5 in order, so the six items cover every index of the player's COUNT_SLOTS-sized
      // selection list.
      int slot = 1;
      addItem(new GuiItemPerkSlot(this, 4, 4, "drasavel.skywars.perk.slot.guru", "для_guru", slot++,skyWarsPlayer));
      addItem(new GuiItemPerkSlot(this, 5, 4, "drasavel.skywars.perk.slot.master", "для_master", slot++, skyWarsPlayer));
      addItem(new GuiItemPerkSlot(this, 6, 4, "drasavel.skywars.perk.slot.legend", "для_legend", slot++, skyWarsPlayer));
      addItem(new GuiItemPerkSlot(this, 7, 4, "drasavel.skywars.perk.slot.legend", "для_legend", slot++, skyWarsPlayer));
      addItem(new GuiItemPerkSlot(this, 5, 3, "drasavel.skywars.perk.slot.legend_plus", "для_legend_plus", slot++, skyWarsPlayer));
    });
    addItem(new GuiItemHelp(this));
  }
}
