// Library stand-in: fired after a player changed language (from the console: /libs lang).
package net.drasavel.bukkit.service.player.session;

import net.drasavel.bukkit.api.player.Session;

import org.bukkit.event.Event;

public class PlayerChangeLangMyEvent extends Event {
    private final Session session;

    public PlayerChangeLangMyEvent(Session session) { this.session = session; }

    public Session getSession() { return session; }
}
