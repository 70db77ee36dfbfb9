// Library stand-in: fired when a player starts a parkour.
package net.drasavel.bukkit.service.gamesystems.parkour;

import net.drasavel.bukkit.api.player.Session;

import org.bukkit.event.player.PlayerEvent;

public class ParkourStartEvent extends PlayerEvent {
    private final Session session;

    public ParkourStartEvent(Session session) {
        super(session.getPlayer());
        this.session = session;
    }

    public Session getSession() { return session; }
}
