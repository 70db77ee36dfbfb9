/*
 * Admin command that stores the sender's current location as the spawn point for a named
 * mini-lobby through HubService, guarded by the permission node passed to super. Tab completion
 * offers every connectable server name from the selector and, when a name matches no single
 * server, the names of the servers in that group. execute needs a player sender and at least one
 * argument.
 */
package net.drasavel.hub.service.hub.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.drasavel.bukkit.api.command.BukkitCommand;
import net.drasavel.bukkit.api.command.CommandEvent;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.core.api.BukkitServer;
import net.drasavel.core.api.BukkitServerService;
import net.drasavel.hub.service.hub.HubService;
import net.drasavel.hub.service.serversselector.ServersSelectorService;
import net.drasavel.hub.service.serversselector.gui.ConnectServer;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.stereotype.Component;

@ConditionalOnBean(HubService.class)
@Component
public class SetMiniLobbyCommand extends BukkitCommand {
    @Autowired
    private HubService hubService;
    @Autowired
    private ServersSelectorService serversSelectorService;
    @Autowired
    private BukkitServerService serverService;
    SetMiniLobbyCommand() {
        super("setminilobby", "drasavel.hub.command.setminilobby");
    }


    @Override
    public Collection<String> tab(CommandEvent event) {
        String[] args = event.getArgs();
        if (args.length == 1) {
            List<String> tab = new ArrayList<>();
            for (ConnectServer server:serversSelectorService.getConnectableServers()) {
                tab.add(server.getServerName());
                BukkitServer type = serverService.getServer(server.getServerName());
                // A null lookup means the name is a group rather than one server, so its member
                // servers are listed as well.
                if (type==null) {
                    for (BukkitServer bukkitServer : serverService.getServers(server.getServerName())) {
                        tab.add(bukkitServer.getName());
                    }
                }
            }
            return tab;
        }
        // Completion is offered only for the first argument.
        return null;
    }

    @Override
    public void execute(CommandEvent event) {
        String[] args = event.getArgs();
        CommandSender sender = event.getSender();
        // Both checks come before the cast and args[0], which assume a player sender and at least
        // one argument.
        event.requireSenderPlayer();
        Session session = Session.getSession((Player) sender);
        event.requireSize(1);
        // The first argument is passed on unchecked, so a name that tab completion does not offer
        // still gets a spawn location.
        hubService.setSpawnLocation(args[0], session.getPlayer().getLocation());
        session.sendTranslation("параметр_изменен");
    }
}
