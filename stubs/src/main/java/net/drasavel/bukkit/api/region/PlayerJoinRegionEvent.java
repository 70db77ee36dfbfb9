// Library stand-in: fired when a player enters a region (by moving, teleporting or joining inside it).
package net.drasavel.bukkit.api.region;

import net.drasavel.bukkit.api.player.Session;

import org.bukkit.event.player.PlayerEvent;

public class PlayerJoinRegionEvent extends PlayerEvent {
    private final Region region;
    private final Session session;

    public PlayerJoinRegionEvent(Region region, Session session) {
        super(session.getPlayer());
        this.region = region;
        this.session = session;
    }

    public Region getRegion() { return region; }
    public Session getSession() { return session; }
}
