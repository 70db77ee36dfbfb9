// Library stand-in: a player's use of a hot item, over the interaction it came from.
package net.drasavel.bukkit.service.utils.myevents;

import net.drasavel.bukkit.api.player.Session;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class SessionInteractMyEvent {
    private final Session session;
    private final Cancellable interaction;

    public SessionInteractMyEvent(Session session, Cancellable interaction) {
        this.session = session;
        this.interaction = interaction;
    }

    public Session getSession() { return session; }
    public Player getPlayer() { return session.getPlayer(); }
    public boolean isCancelled() { return interaction.isCancelled(); }
    public void setCancelled(boolean cancel) { interaction.setCancelled(cancel); }
}
