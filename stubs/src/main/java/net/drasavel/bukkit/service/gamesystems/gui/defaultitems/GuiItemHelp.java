// Library stand-in: a help item showing a translated text, by default in the bottom-right slot.
package net.drasavel.bukkit.service.gamesystems.gui.defaultitems;

import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.core.api.Message;

import org.bukkit.Material;

public class GuiItemHelp extends GuiItem {
    public GuiItemHelp(IndividualGuiMenu menu) { this(menu, 9, menu.getHeight()); }

    public GuiItemHelp(IndividualGuiMenu menu, int x, int y) { this(menu, "gui.help", x, y); }

    public GuiItemHelp(IndividualGuiMenu menu, String textKey, int x, int y) {
        super(menu, x, y, Material.BOOK);
        setText(Message.getTranslation(textKey, getSession().getLang()));
    }
}
