// Library stand-in: the "back" item, in the bottom-left slot, opening the parent menu.
package net.drasavel.bukkit.service.gamesystems.gui.defaultitems;

import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.core.api.Message;

import org.bukkit.Material;

public class GuiItemBack extends GuiItemOpenGui {
    public GuiItemBack(IndividualGuiMenu menu, String targetId) { this(menu, 1, targetId); }

    /** The back item in column x of the bottom row. */
    public GuiItemBack(IndividualGuiMenu menu, int x, String targetId) {
        super(menu, x, menu.getHeight(), Material.ARROW, Message.getTranslation("gui.back", menu.getSession().getLang()), targetId);
    }
}
