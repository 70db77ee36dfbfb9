/*
 * Registers a command named shop_sw that, when run, opens one fixed GUI for the sender's session
 * through the injected GuiService; it reads no arguments.
 */
package net.drasavel.hub.service.skywarsshop.command;

import net.drasavel.bukkit.api.command.BukkitCommand;
import net.drasavel.bukkit.api.command.CommandEvent;
import net.drasavel.bukkit.service.gamesystems.gui.GuiService;

public class SkyWarsShopCommand extends BukkitCommand {
    private final GuiService guiService;

    public SkyWarsShopCommand(GuiService guiService) {
        super("shop_sw", null, new String[0]);
        this.guiService = guiService;
    }

    @Override
    public void execute(CommandEvent event) {
        guiService.openGui(event.getSession(), "skywars.экипировка");
    }
}
