// Library stand-in: a cross-server "move these players to that server" message, published on Redis for the
// proxy. Payload: player ids, then server names, each comma-separated, joined by ";".
package net.drasavel.core.api;

import java.util.Set;
import java.util.stream.Collectors;

import it.unimi.dsi.fastutil.ints.IntSet;

public class PlayerConnectPacket {
    public static final String CHANNEL = "player_connect";

    private final IntSet playerIds;
    private final Set<String> serverNames;

    public PlayerConnectPacket(IntSet playerIds, Set<String> serverNames) {
        this.playerIds = playerIds;
        this.serverNames = serverNames;
    }

    public String serialize() {
        return playerIds.intStream().mapToObj(String::valueOf).collect(Collectors.joining(",")) + ";" + String.join(",", serverNames);
    }
}
