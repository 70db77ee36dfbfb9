// Library stand-in: a hot item that makes the player run a command.
package net.drasavel.bukkit.service.player.hotitem.defaulthotitems;

import net.drasavel.bukkit.service.player.hotitem.HotBar;
import net.drasavel.bukkit.service.player.hotitem.HotItem;
import net.drasavel.bukkit.service.utils.myevents.SessionInteractMyEvent;

import org.bukkit.inventory.ItemStack;

public class HotItemCommand extends HotItem {
    private final String command;

    public HotItemCommand(HotBar hotBar, ItemStack item, String nameKey, int slot, String command) {
        super(hotBar, item, nameKey, slot);
        this.command = command;
    }

    public String getCommand() { return command; }

    @Override
    public void click(SessionInteractMyEvent event) {
        event.setCancelled(true);
        event.getPlayer().chat(command);
    }
}
