// Library stand-in: a hot item that opens a menu of the GuiService.
package net.drasavel.bukkit.service.player.hotitem.defaulthotitems;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.service.gamesystems.gui.GuiService;
import net.drasavel.bukkit.service.player.hotitem.HotBar;
import net.drasavel.bukkit.service.player.hotitem.HotItem;
import net.drasavel.bukkit.service.utils.myevents.SessionInteractMyEvent;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class HotItemOpenGui extends HotItem {
    private final String guiId;

    public HotItemOpenGui(HotBar hotBar, Material material, String nameKey, int slot, String guiId) {
        this(hotBar, new ItemStack(material), nameKey, slot, guiId);
    }

    public HotItemOpenGui(HotBar hotBar, ItemStack item, String nameKey, int slot, String guiId) {
        super(hotBar, item, nameKey, slot);
        this.guiId = guiId;
    }

    public String getGuiId() { return guiId; }

    @Override
    public void click(SessionInteractMyEvent event) {
        event.setCancelled(true);
        LibsPlugin.getInstance().getContext().getBean(GuiService.class).openGui(event.getSession(), guiId);
    }
}
