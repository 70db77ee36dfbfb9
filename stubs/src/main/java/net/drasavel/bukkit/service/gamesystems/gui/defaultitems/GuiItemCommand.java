// Library stand-in: a menu item that makes the player run a command (closing the menu first when asked).
package net.drasavel.bukkit.service.gamesystems.gui.defaultitems;

import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;

public class GuiItemCommand extends GuiItem {
    private final String command;
    private final boolean close;

    public GuiItemCommand(IndividualGuiMenu menu, int x, int y, Material material, String text, String command, boolean close) {
        super(menu, x, y, material);
        this.command = command;
        this.close = close;
        setText(text);
    }

    @Override
    public void click(InventoryClickEvent event) {
        if (close) getPlayer().closeInventory();
        getPlayer().chat(command);
    }
}
