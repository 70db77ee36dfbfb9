/*
 * Builds the six-row BedWars equipment menu: two buttons that open the kit shop and the perk shop,
 * a set of perk slot items, and a help item. The perk slots need the player's BedWars data, so
 * they are created inside the getBedWarsPlayer callback. Each slot gets its grid position, its
 * slot index, and the permission and deny key that gate it.
 */
package net.drasavel.hub.service.bedwarsshop;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemHelp;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemOpenGui;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.core.api.Message;

import org.bukkit.inventory.ItemStack;

class IndividualGuiMenuShopBedWars extends IndividualGuiMenu {

    IndividualGuiMenuShopBedWars(String collectionKey, Session session) {
        super(collectionKey, session, 6, "lang:hub.bedwars." + "экипировка");

        this.addItem(new GuiItemOpenGui(this, 4, 2, new ItemStack(MaterialUtils.getMaterial("IRON_SWORD")),
                Message.getTranslation("hub.bedwars.kit.solo", session.getLang()), "bedwars.kits.shop"));
        this.addItem(new GuiItemOpenGui(this, 6, 2, new ItemStack(MaterialUtils.getMaterial("ENCHANTED_BOOK")),
                Message.getTranslation("hub.bedwars.perks.solo", session.getLang()), "bedwars.perks.shop"));
        BedWarsShopService.getInstance().getBedWarsPlayer(session, player -> {
            // Slot 0 has no permission or deny key, so every player can use it. Slots 1 to 5 each
            // need a rank permission, and slots 3 and 4 share the same one.
            this.addItem(new GuiItemPerkSlot(this, 3, 4, null, null, 0, player));
            this.addItem(new GuiItemPerkSlot(this, 4, 4, "drasavel.bedwars.perk.slot.guru", "для_guru", 1, player));
            this.addItem(new GuiItemPerkSlot(this, 5, 4, "drasavel.bedwars.perk.slot.master", "для_master", 2, player));
            this.addItem(new GuiItemPerkSlot(this, 6, 4, "drasavel.bedwars.perk.slot.legend", "для_legend", 3, player));
            this.addItem(new GuiItemPerkSlot(this, 7, 4, "drasavel.bedwars.perk.slot.legend", "для_legend", 4, player));
            this.addItem(new GuiItemPerkSlot(this, 5, 3, "drasavel.bedwars.perk.slot.lgendplus", "для_legendplus", 5, player));
        });
        this.addItem(new GuiItemHelp(this));

    }

}
