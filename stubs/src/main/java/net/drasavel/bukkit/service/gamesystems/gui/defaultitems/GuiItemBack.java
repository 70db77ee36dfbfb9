// Library stand-in: the "back" item, in the bottom-left slot, opening the parent menu.
package net.drasavel.bukkit.service.gamesystems.gui.defaultitems;

import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.core.api.Message;

import org.bukkit.Material;

public class GuiItemBack extends GuiItemOpenGui {
    public GuiItemBack(IndividualGuiMenu menu, String targetId) {
        super(menu, 1, menu.getHeight(), Material.ARROW, Message.getTranslation("gui.back", menu.getSession().getLang()), targetId);
    }
}
