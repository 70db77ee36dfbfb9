// Library stand-in: the click event, where players collect clicks on other players. LibsPlugin makes this
// bean only when its config names an event (`click-event`).
package net.drasavel.bukkit.service.events.clickevent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.events.clickevent.events.BaseClickSession;
import net.drasavel.bukkit.service.events.clickevent.events.ClickEvent;
import net.drasavel.core.api.Config;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.springframework.beans.factory.annotation.Autowired;

public class ClickEventService implements Listener {
    private final Map<Integer, BaseClickSession> sessions = new ConcurrentHashMap<>();

    @Autowired
    private Config libsConfig;

    public boolean isEnabled() { return libsConfig.getString("click-event") != null; }

    public ClickEvent getCurrentEvent() { return new ClickEvent(libsConfig.getString("click-event")); }

    public BaseClickSession getClickSession(Session session) {
        return sessions.computeIfAbsent(session.getId(), id -> new BaseClickSession());
    }

    @EventHandler
    public void onClick(PlayerInteractAtEntityEvent event) {
        if (!(event.getRightClicked() instanceof Player)) return;
        Session clicked = Session.getSession((Player) event.getRightClicked());
        if (clicked != null) getClickSession(Session.getSession(event.getPlayer())).getClickedSessionIds().add(clicked.getId());
    }
}
