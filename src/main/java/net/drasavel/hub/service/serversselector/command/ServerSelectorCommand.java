/*
 * Lets a player pick a server or server type by name from the command line and passes it to
 * ServersSelectorService.serverSelector with an optional join flag. Tab completion builds its
 * suggestions from the service's connectable servers and from BukkitServerService. Execute reads
 * up to three arguments before scheduling the selection. The bean is registered only alongside a
 * ServersSelectorService bean, which arrives through the constructor, while BukkitServerService is
 * field-injected.
 */
package net.drasavel.hub.service.serversselector.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.drasavel.bukkit.api.command.BukkitCommand;
import net.drasavel.bukkit.api.command.CommandEvent;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.statistic.featurestatistic.Statistic;
import net.drasavel.bukkit.util.Scheduler;
import net.drasavel.core.api.BukkitServer;
import net.drasavel.core.api.BukkitServerService;
import net.drasavel.hub.service.serversselector.ServersSelectorService;
import net.drasavel.hub.service.serversselector.gui.ConnectServer;

import org.bukkit.ChatColor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.stereotype.Component;

@ConditionalOnBean(ServersSelectorService.class)
@Component
public class ServerSelectorCommand extends BukkitCommand {
    private final ServersSelectorService serversSelectorService;
    @Autowired
    private BukkitServerService serverService;

    public ServerSelectorCommand(final ServersSelectorService serversSelectorService) {
        super("serverselector", null, new String[0]);
        this.serversSelectorService = serversSelectorService;
    }

    @Nullable
    @Override
    public Collection<String> tab(CommandEvent event) {
        // First-argument suggestions need the tab permission; without it the first argument falls
        // through to null.
        if (event.size() == 1 && event.getSender().hasPermission("drasavel.command.serverselector.tab")) {
            final List<String> tab = new ArrayList<>();
            for (final ConnectServer server : serversSelectorService.getConnectableServers()) {
                tab.add(server.getServerName());
                // When the name does not resolve to a single server, it is treated as a group and
                // every server returned by getServers is suggested as well. For example, an entry
                // "skywars" with no server of that name adds "skywars" plus each name getServers
                // returns for it.
                final BukkitServer type = serverService.getServer(server.getServerName());
                if (type == null) {
                    for (final BukkitServer bukkitServer : serverService.getServers(server.getServerName())) {
                        tab.add(bukkitServer.getName());
                    }
                }
            }
            return tab;
        } else if (event.size() == 2)
            return Collections.singletonList("-join");
        return null;
    }

    @Override
    public void execute(final CommandEvent event) {
        event.requireSenderPlayer();
        if (event.size() == 0) {
            event.getSender().sendMessage(ChatColor.GRAY + "/serverselector [server type] <-join>");
            return;
        }
        final Session session = event.getSession();
        final String serverName = event.arg(0);
        // Only the second argument can carry the flag, compared ignoring case. "/serverselector
        // skywars -JOIN" gives serverName "skywars" and join true, while a lone name gives false.
        final boolean join = event.size() > 1 && event.arg(1).equalsIgnoreCase("-join");
        if (event.size() > 2 && event.arg(2).equalsIgnoreCase("statistic"))
            Statistic.sendFeatureStatistic(session, "first_double");
        // The lambda captures the session, name and flag read above, so the deferred call does not
        // read the event again.
        Scheduler.run(() -> serversSelectorService.serverSelector(session, serverName, join));
    }

}
