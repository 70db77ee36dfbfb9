// Library stand-in: announces to everyone the joins and quits of players with a special status (a rank
// prefix): key special_status.<statusId>, %player% the prefixed name.
package net.drasavel.bukkit.service.specialstatus;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.core.api.Message;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.springframework.stereotype.Service;

@Service
public class SpecialStatusService {
    public void broadcast(Session session, String statusId) {
        if (session.getPrefix() == null) return;
        for (Player player : Bukkit.getOnlinePlayers()) {
            Session viewer = Session.getSession(player);
            player.sendMessage(Message.getTranslation("special_status." + statusId, viewer == null ? Message.getDefaultLang() : viewer.getLang(),
                    "%player%", session.getPrefix() + session.getName()));
        }
    }
}
