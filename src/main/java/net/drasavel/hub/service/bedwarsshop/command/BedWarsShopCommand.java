/*
 * Registers the shop_bw command, which opens the GUI keyed "bedwars.экипировка" for the session
 * that ran it. Spring creates this class only when a BedWarsShopService bean exists.
 */
package net.drasavel.hub.service.bedwarsshop.command;

import net.drasavel.bukkit.api.command.BukkitCommand;
import net.drasavel.bukkit.api.command.CommandEvent;
import net.drasavel.bukkit.service.gamesystems.gui.GuiService;
import net.drasavel.hub.service.bedwarsshop.BedWarsShopService;

import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;

@ConditionalOnBean(BedWarsShopService.class)
public class BedWarsShopCommand extends BukkitCommand {

    private final GuiService guiService;

    public BedWarsShopCommand(GuiService guiService) {
        super("shop_bw", null);
        this.guiService = guiService;
    }

    @Override
    public void execute(CommandEvent event) {
        // The GUI is opened for the command's own session, so each player sees their own view.
        guiService.openGui(event.getSession(), "bedwars.экипировка");
    }
}
