// Library stand-in: fired when a player leaves a region; getTo is where they go.
package net.drasavel.bukkit.api.region;

import net.drasavel.bukkit.api.player.Session;

import org.bukkit.Location;
import org.bukkit.event.player.PlayerEvent;

public class PlayerQuitRegionEvent extends PlayerEvent {
    private final Region region;
    private final Session session;
    private final Location to;

    public PlayerQuitRegionEvent(Region region, Session session, Location to) {
        super(session.getPlayer());
        this.region = region;
        this.session = session;
        this.to = to;
    }

    public Region getRegion() { return region; }
    public Session getSession() { return session; }
    public Location getTo() { return to; }
}
