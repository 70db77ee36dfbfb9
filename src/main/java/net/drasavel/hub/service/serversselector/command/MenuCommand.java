/*
 * Opens the "main_lobby" GUI for a player who runs this command. The bean exists only when a
 * ServersSelectorService bean does, and GuiService is field-injected, so execute relies on Spring
 * having filled it in.
 */
package net.drasavel.hub.service.serversselector.command;

import java.util.Collection;

import net.drasavel.bukkit.api.command.BukkitCommand;
import net.drasavel.bukkit.api.command.CommandEvent;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.GuiService;
import net.drasavel.hub.service.serversselector.ServersSelectorService;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.stereotype.Component;

@ConditionalOnBean(ServersSelectorService.class)
@Component
public class MenuCommand extends BukkitCommand {

    @Autowired
    private GuiService guiService;

    public MenuCommand() {
        // Registers under "menu"; the trailing strings are further names that reach the same
        // execute.
        super("menu", null, "servers", "меню", "сервера", "играть");
    }

    @Override
    public Collection<String> tab(CommandEvent event) {
        return null;
    }

    @Override
    public void execute(CommandEvent event) {
        final CommandSender sender = event.getSender();
        // Has to run before the cast below, which assumes the sender is a Player.
        event.requireSenderPlayer();
        final Session session = Session.getSession((Player) sender);
        guiService.openGui(session, "main_lobby");
    }
}
