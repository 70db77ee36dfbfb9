/*
 * Bridges statistics NPC that loads games, wins, win streak and captures for the viewer and draws
 * them as a column of holograms above the NPC. A click hint sits below the column, and two
 * experience lines appear once the experience lookup calls back.
 */
package net.drasavel.hub.service.npcstats.npc;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.player.experience.ExperiencePlayer;
import net.drasavel.bukkit.service.player.experience.ExperienceService;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.StatisticService;
import net.drasavel.hub.service.npcstats.NPCStatsService;

import org.bukkit.Location;

public class NPCStatsBR extends NPCStats{


    public NPCStatsBR(Location loc) {
        super(loc, "npc_brstats", "/stats bridge");
    }

    @Override
    protected void initializeStatisticSession(Session session) {
        StatisticService statisticService = NPCStatsService.getInstance().getStatisticService();
        ExperienceService experienceService = NPCStatsService.getInstance().getExperienceService();

        // Four separate lookups by session id, run on the thread that spawn schedules rather than
        // the calling thread.
        int games = statisticService.getStatistic(session.getId(), "arcades.bridges.games_played");
        int wins = statisticService.getStatistic(session.getId(), "arcades.bridges.wins");
        int winstreak = statisticService.getStatistic(session.getId(), "winstreak.bridges");
        int captures = statisticService.getStatistic(session.getId(), "arcades.bridges.capture");

        Location location = getLocation();

        // Lines sit 0.25 apart: click hint at -0.15, progress 0.1, level 0.35, then captures 0.6,
        // games 0.85, wins 1.1, win streak 1.35 and the title at 1.6 on top.
        createHologram(session, location.clone().add(0, 0.6, 0), Message.getTranslation("npc.br.stats.info_captures",
                session.getLang(), "{captures}", String.valueOf(captures)));
        createHologram(session, location.clone().add(0, 0.85, 0), Message.getTranslation("npc.br.stats.info_games",
                session.getLang(), "{games}", String.valueOf(games)));
        createHologram(session, location.clone().add(0, 1.1, 0), Message.getTranslation("npc.br.stats.info_wins",
                session.getLang(), "{wins}", String.valueOf(wins)));
        createHologram(session, location.clone().add(0, 1.35, 0), Message.getTranslation("npc.br.stats.info_winstreak",
                session.getLang(), "{winstreak}", String.valueOf(winstreak)));
        createHologram(session, location.clone().add(0, 1.6, 0), Message.getTranslation("npc.br.stats.info",
                session.getLang()));
        createHologram(session, location.clone().add(0, -0.15, 0), Message.getTranslation("npc.br.stats_click",
                session.getLang()));

        // Level and progress holograms are added from this callback, so they may appear after the
        // rest while still landing in the same per-session list that remove clears.
        experienceService.getExperience(session.getId(), (ExperiencePlayer experiencePlayer) -> {
            int lvl = experiencePlayer.getLevel();
            // The progress line comes from the viewer's current experience bar fraction on their
            // player, not from experiencePlayer.
            String progress = experienceService.getPercentLine(session.getPlayer().getExp());
            createHologram(session, location.clone().add(0, 0.35, 0), Message.getTranslation("experience.level",
                    session.getLang(), "{lvl}", String.valueOf(lvl)));
            createHologram(session, location.clone().add(0, 0.1, 0), Message.getTranslation("experience.progress",
                    session.getLang(), "{progress}", progress));

        });
    }
}
