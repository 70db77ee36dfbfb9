// Library stand-in: the automatic messages. The stand-in runs no automatic sidebar messages, so there is
// no sidebar runnable to hide players from.
package net.drasavel.bukkit.service.marketing.automessage;

import net.drasavel.bukkit.api.player.Session;

import org.springframework.stereotype.Service;

@Service
public class AutoMessageService {
    public FullSideBarRunnable getFullSideBarRunnable() { return null; }

    public interface FullSideBarRunnable {
        void hidePlayer(Session session);
    }
}
