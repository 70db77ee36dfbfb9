// Library stand-in: the players' experience, kept in memory (every player starts at level 1).
package net.drasavel.bukkit.service.player.experience;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.drasavel.bukkit.api.player.Session;

import org.springframework.stereotype.Service;

@Service
public class ExperienceService {
    private final Map<Integer, ExperiencePlayer> players = new ConcurrentHashMap<>();

    public void getExperience(int playerId, Consumer<ExperiencePlayer> callback) {
        callback.accept(players.computeIfAbsent(playerId, ExperiencePlayer::new));
    }

    public void getExperience(Session session, Consumer<ExperiencePlayer> callback) { getExperience(session.getId(), callback); }

    /** The library's level NPC shows the level; this stand-in has no level NPC to refresh. */
    public void updateNPC(ExperiencePlayer player) {
    }
}
