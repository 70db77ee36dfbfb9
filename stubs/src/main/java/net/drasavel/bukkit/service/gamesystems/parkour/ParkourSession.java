// Library stand-in: a player's run of a parkour.
package net.drasavel.bukkit.service.gamesystems.parkour;

import net.drasavel.bukkit.api.player.Session;

public class ParkourSession {
    private final ParkourService service;
    private final Session session;

    ParkourSession(ParkourService service, Session session) {
        this.service = service;
        this.session = session;
    }

    public void leave() { service.end(session); }
}
