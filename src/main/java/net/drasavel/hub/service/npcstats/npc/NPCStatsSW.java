/*
 * Sky Wars statistics NPC that adds solo and team counters for kills, wins and games and shows
 * them as hologram lines above the NPC under a title. A click hint goes below, and level and
 * progress lines are drawn when the experience callback arrives.
 */
package net.drasavel.hub.service.npcstats.npc;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.player.experience.ExperiencePlayer;
import net.drasavel.bukkit.service.player.experience.ExperienceService;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.StatisticService;
import net.drasavel.hub.service.npcstats.NPCStatsService;

import org.bukkit.Location;

public class NPCStatsSW extends NPCStats{

    public NPCStatsSW(Location loc) {
        super(loc, "npc_swstats", "/stats skywars");
    }

    @Override
    protected void initializeStatisticSession(Session session) {
        StatisticService statisticService = NPCStatsService.getInstance().getStatisticService();
        ExperienceService experienceService = NPCStatsService.getInstance().getExperienceService();

        // Kills and wins use skyclash keys while games use skywars keys. Each total is solo plus
        // team; for example, solo 4 and team 6 give 10.
        int kills = 0;
        kills += statisticService.getStatistic(session.getId(), "skyclash_kills_solo");
        kills += statisticService.getStatistic(session.getId(), "skyclash_kills_team");
        int wins = 0;
        wins += statisticService.getStatistic(session.getId(), "skyclash_wins_solo");
        wins += statisticService.getStatistic(session.getId(), "skyclash_wins_team");
        int games = 0;
        games += statisticService.getStatistic(session.getId(), "skywars.games.solo");
        games += statisticService.getStatistic(session.getId(), "skywars.games.team");

        Location location = getLocation();

        // This is a shorter column than the other NPCs: kills at 0.6, wins 0.85, games 1.1 and the
        // title at 1.35, so the column ends at 1.35.
        createHologram(session, location.clone().add(0, 0.6, 0), Message.getTranslation("npc.sw.stats.info_kills",
                session.getLang(), "{kills}", String.valueOf(kills)));
        createHologram(session, location.clone().add(0, 0.85, 0), Message.getTranslation("npc.sw.stats.info_wins",
                session.getLang(), "{wins}", String.valueOf(wins)));
        createHologram(session, location.clone().add(0, 1.1, 0), Message.getTranslation("npc.sw.stats.info_games",
                session.getLang(), "{games}", String.valueOf(games)));
        createHologram(session, location.clone().add(0, 1.35, 0), Message.getTranslation("npc.sw.stats.info",
                session.getLang()));
        // The click hint goes below the NPC at -0.15, leaving 0.1 and 0.35 for the experience
        // lines.
        createHologram(session, location.clone().add(0, -0.15, 0), Message.getTranslation("npc.sw.stats_click",
                session.getLang()));

        // Runs whenever the experience lookup answers; if the session's NPC has been removed by
        // then, createHologram draws nothing.
        experienceService.getExperience(session.getId(), (ExperiencePlayer experiencePlayer) -> {
                    int lvl = experiencePlayer.getLevel();
                    String progress = experienceService.getPercentLine(session.getPlayer().getExp());
                    createHologram(session, location.clone().add(0, 0.35, 0), Message.getTranslation("experience.level",
                            session.getLang(), "{lvl}", String.valueOf(lvl)));
                    createHologram(session, location.clone().add(0, 0.1, 0), Message.getTranslation("experience.progress",
                            session.getLang(), "{progress}", progress));

                }
        );
    }
}
