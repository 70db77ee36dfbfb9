// Library stand-in: a player's part in a click event: the players they have clicked.
package net.drasavel.bukkit.service.events.clickevent.events;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BaseClickSession {
    private final Set<Integer> clicked = ConcurrentHashMap.newKeySet();

    public Set<Integer> getClickedSessionIds() { return clicked; }
}
