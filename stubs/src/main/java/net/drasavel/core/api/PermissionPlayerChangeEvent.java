// Library stand-in: bus event posted when a player's permissions or rank change.
package net.drasavel.core.api;

public class PermissionPlayerChangeEvent {
    private final int playerId;

    public PermissionPlayerChangeEvent(int playerId) { this.playerId = playerId; }

    public int getPlayerId() { return playerId; }
}
