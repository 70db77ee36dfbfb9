/*
 * Periodically refreshes online counts shown in the hub from the server service's statuses. Each
 * run first stores a count on every connectable server, then redraws the individual selector GUIs
 * that are open, then rewrites the online part of hologram text on configurable NPCs whose click
 * command names a server or group, and finally pushes the global or fake online count into each
 * session's sidebar. startTimer schedules the run.
 */
package net.drasavel.hub.service.serversselector;

import java.util.concurrent.TimeUnit;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.npc.ConfigurableNPC;
import net.drasavel.bukkit.service.player.sidebar.DisplaysValue;
import net.drasavel.bukkit.util.Scheduler;
import net.drasavel.core.api.BukkitServer;
import net.drasavel.core.api.BukkitServerService;
import net.drasavel.core.api.BukkitServerStatus;
import net.drasavel.core.service.bukkitserver.BukkitServerGroup;
import net.drasavel.hub.service.serversselector.gui.ConnectServer;
import net.drasavel.hub.service.serversselector.gui.IndividualGuiServersSelector;

import org.apache.commons.lang3.StringUtils;

public class OnlineUpdater implements Runnable {

    private final ServersSelectorService serversSelectorService;



    @Override
    public void run() {
        // A name with its own status uses that server's count; otherwise it is treated as a group
        // and the counts of its servers are summed, with a missing status counting as 0.
        for (ConnectServer server : serversSelectorService.getConnectableServers()) {
            BukkitServerStatus status = serversSelectorService.getServerService().getStatus(server.getServerName());
            if (status != null) {
                server.setCurrentOnline(status.getOnlineNames().size());
            } else {
                int online = serversSelectorService.getServerService().getServers(server.getServerName()).stream()
                        .mapToInt(it -> {
                            BukkitServerStatus itStatus = serversSelectorService.getServerService().getStatus(it.getName());
                            if (itStatus == null) {
                                return 0;
                            }

                            return itStatus.getOnlineNames().size();
                        })
                        .sum();
                server.setCurrentOnline(online);
            }
        }

        // Only open individual selector GUIs are redrawn, after the counts above are stored.
        serversSelectorService.getGuiService().getGuis().stream()
                .filter(gui -> gui instanceof IndividualGuiServersSelector
                        && ((IndividualGuiServersSelector) gui).isOpened())
                .forEach(gui -> ((IndividualGuiServersSelector) gui).updateOnline());

        serversSelectorService.getClientEntityService().getClientEntities(ConfigurableNPC.class).forEach(npc -> {
            String clickCommand = npc.getClickCommand();
            if (clickCommand == null) {
                return;
            }

            // The name is the second space-separated word of "/serverselector name", or the text
            // after "/playgame ". Any other command, or "/serverselector" with no name, leaves it
            // null and the NPC is skipped.
            String serverName = null;
            if (clickCommand.startsWith("/serverselector")) {
                String[] words = clickCommand.split(" ");
                serverName = words.length > 1 ? words[1] : null;
            } else if (clickCommand.contains("/playgame")) {
                serverName = StringUtils.substringAfter(clickCommand, "/playgame ");
            }

            if (serverName != null) {
                int currentOnline;
                // A command ending in "-join" is counted as one server by name; otherwise the name
                // is looked up as a server, then as a group summed over its servers, and 0 is used
                // if neither matches or the lookup throws.
                if (clickCommand.endsWith("-join")) {
                    currentOnline = getRealOnline(serversSelectorService.getServerService(), serverName);
                } else {
                    try {
                        BukkitServer type = serversSelectorService.getServerService().getServer(serverName);
                        if (type != null) {
                            currentOnline = getRealOnline(serversSelectorService.getServerService(), type.getName());
                        } else {
                            BukkitServerGroup group = serversSelectorService.getServerService().getGroup(serverName);
                            if (group != null) {
                                currentOnline = serversSelectorService.getServerService().getServers(group.getName()).stream()
                                        .mapToInt(groupServer -> getRealOnline(serversSelectorService.getServerService(), groupServer.getName()))
                                        .sum();
                            } else {
                                currentOnline = 0;
                            }
                        }
                    } catch (Exception e) {
                        currentOnline = 0;
                    }
                }

                // Keeps only the text before the first ';' and appends the count, so
                // "Survival;{online};3" becomes "Survival;{online};12"; text with no ';' is kept
                // whole. The new text is handed to Scheduler.run rather than set directly here.
                String holoText = npc.getHoloText().split(";")[0] + ";{online};" + currentOnline;
                Scheduler.run(() -> npc.setHoloText(holoText));
            }
        });

        // Computed once per run, so every sidebar shows the same value; sessions without
        // "sidebar.online" metadata are skipped.
        int online = serversSelectorService.isEnableFakeOnline() ? serversSelectorService.getFakeOnline() : serversSelectorService.getServerService().getGlobalOnline();
        Session.getSessions().forEach(session -> {
            DisplaysValue displaysValue = session.getMetadata("sidebar.online");

            if (displaysValue != null) {
                displaysValue.setValueInt(online);
            }
        });
    }

    public void startTimer() {
        // Schedules this runnable on the Scheduler timer with both timing arguments set to 10
        // seconds.
        Scheduler.timer(this, 10L, 10L, TimeUnit.SECONDS);
    }

    /**
     * Counts the names in a server's status, giving 0 when the service has no status for that
     * name.
     */
    public static int getRealOnline(BukkitServerService serverService,
                                    String serverName) {
        BukkitServerStatus status = serverService.getStatus(serverName);
        return status == null ? 0 : status.getOnlineNames().size();
    }

    public OnlineUpdater(ServersSelectorService serversSelectorService) {
        this.serversSelectorService = serversSelectorService;
    }
}
