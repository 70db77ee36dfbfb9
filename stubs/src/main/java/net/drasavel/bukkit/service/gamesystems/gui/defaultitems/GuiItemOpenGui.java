// Library stand-in: a menu item that opens another menu.
package net.drasavel.bukkit.service.gamesystems.gui.defaultitems;

import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class GuiItemOpenGui extends GuiItem {
    private final String targetId;

    public GuiItemOpenGui(IndividualGuiMenu menu, int x, int y, Material material, String text, String targetId) {
        this(menu, x, y, new ItemStack(material), text, targetId);
    }

    public GuiItemOpenGui(IndividualGuiMenu menu, int x, int y, ItemStack icon, String text, String targetId) {
        super(menu, x, y, icon);
        this.targetId = targetId;
        setText(text);
    }

    @Override
    public void click(InventoryClickEvent event) { guiService.openGui(getSession(), targetId); }
}
