// Library stand-in: the players' experience, kept in memory (every player starts at level 1).
package net.drasavel.bukkit.service.player.experience;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.util.Scheduler;

import org.bukkit.Bukkit;

import org.springframework.stereotype.Service;

@Service
public class ExperienceService {
    private final Map<Integer, ExperiencePlayer> players = new ConcurrentHashMap<>();

    public void getExperience(int playerId, Consumer<ExperiencePlayer> callback) {
        callback.accept(players.computeIfAbsent(playerId, ExperiencePlayer::new));
    }

    public void getExperience(Session session, Consumer<ExperiencePlayer> callback) { getExperience(session.getId(), callback); }

    /** Adds experience (times the player's multiplier) and fires ExperienceChangeEvent on the main thread. */
    public void addExperience(int playerId, int amount) {
        ExperiencePlayer player = players.computeIfAbsent(playerId, ExperiencePlayer::new);
        player.setExperience(player.getExperience() + Math.round(amount * player.getMultiplier()));
        Scheduler.run(() -> {
            player.updateExpLine();
            Bukkit.getPluginManager().callEvent(new ExperienceChangeEvent(player));
        });
    }

    /** A bar of ten cells for the vanilla experience bar's fill (0..1). */
    public String getPercentLine(float exp) {
        int full = Math.max(0, Math.min(10, Math.round(exp * 10)));
        return "§a" + "|".repeat(full) + "§7" + "|".repeat(10 - full);
    }

    /** The library's level NPC shows the level; this stand-in has no level NPC to refresh. */
    public void updateNPC(ExperiencePlayer player) {
    }
}
