/*
 * Command registered by BridgeShopService that opens the "bridges.cages.shop" GUI for the sender's
 * session; the bean exists only when BridgeShopService is present.
 */
package net.drasavel.hub.service.bridgeshop;

import net.drasavel.bukkit.api.command.BukkitCommand;
import net.drasavel.bukkit.api.command.CommandEvent;
import net.drasavel.bukkit.service.gamesystems.gui.GuiService;

import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;

@ConditionalOnBean(BridgeShopService.class)
public class BridgeShopCommand extends BukkitCommand {
    private final GuiService guiService;

    public BridgeShopCommand(GuiService guiService) {
        super("shop_bridge", null, "shop_bridges");

        this.guiService = guiService;
    }

    @Override
    public void execute(CommandEvent event) {
        guiService.openGui(event.getSession(), "bridges.cages.shop");
    }

}
