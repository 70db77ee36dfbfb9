/*
 * A hub sub-lobby: a server name, join and quit hooks, and a region named "lobby_" plus that
 * server name.
 */
package net.drasavel.hub.service.hub;

import net.drasavel.bukkit.api.player.Session;

public interface MiniLobby {

    String getServerName();

    void onJoin(Session session);

    void onQuit(Session session);

    default String getRegionName() {
        return "lobby_" + getServerName();
    }

}
