// Library stand-in: a display-only menu item.
package net.drasavel.bukkit.service.gamesystems.gui.defaultitems;

import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.core.api.Message;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class GuiItemText extends GuiItem {
    public GuiItemText(IndividualGuiMenu menu, int x, int y, ItemStack icon) { super(menu, x, y, icon); }

    public GuiItemText(IndividualGuiMenu menu, int x, int y, Material material, String textKey, String... placeholderPairs) {
        this(menu, x, y, new ItemStack(material), textKey, placeholderPairs);
    }

    public GuiItemText(IndividualGuiMenu menu, int x, int y, ItemStack icon, String textKey, String... placeholderPairs) {
        super(menu, x, y, icon);
        setText(Message.getTranslation(textKey, getSession().getLang(), placeholderPairs));
    }
}
