/*
 * Bed Wars statistics NPC that sums final kills, wins, beds and games over the duo, team, triples
 * and solo modes and reads the win streak. Each value is drawn as a hologram line above the NPC,
 * together with a title, a click hint, and two experience lines added from an asynchronous
 * callback.
 */
package net.drasavel.hub.service.npcstats.npc;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.player.experience.ExperiencePlayer;
import net.drasavel.bukkit.service.player.experience.ExperienceService;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.StatisticService;
import net.drasavel.hub.service.npcstats.NPCStatsService;

import org.bukkit.Location;

public class NPCStatsBW extends NPCStats{

    public NPCStatsBW(Location loc) {
        super(loc, "npc_bwstats", "/stats bedwars");
    }

    @Override
    protected void initializeStatisticSession(Session session) {
        // Both services come from the NPCStatsService singleton and are read on the async thread
        // started by spawn.
        StatisticService statisticService = NPCStatsService.getInstance().getStatisticService();
        ExperienceService experienceService = NPCStatsService.getInstance().getExperienceService();

        // Each total adds the four mode counters; for example, final kills of duo 3, team 0,
        // triples 2 and solo 5 give kills = 10.
        int kills = 0;
        kills += statisticService.getStatistic(session.getId(), "bedwars.final_kills.duo");
        kills += statisticService.getStatistic(session.getId(), "bedwars.final_kills.team");
        kills += statisticService.getStatistic(session.getId(), "bedwars.final_kills.triples");
        kills += statisticService.getStatistic(session.getId(), "bedwars.final_kills.solo");
        int wins = 0;
        wins += statisticService.getStatistic(session.getId(), "bedwars.wins.duo");
        wins += statisticService.getStatistic(session.getId(), "bedwars.wins.team");
        wins += statisticService.getStatistic(session.getId(), "bedwars.wins.triples");
        wins += statisticService.getStatistic(session.getId(), "bedwars.wins.solo");
        int beds = 0;
        beds += statisticService.getStatistic(session.getId(), "bedwars.beds.duo");
        beds += statisticService.getStatistic(session.getId(), "bedwars.beds.team");
        beds += statisticService.getStatistic(session.getId(), "bedwars.beds.triples");
        beds += statisticService.getStatistic(session.getId(), "bedwars.beds.solo");
        int games = 0;
        games += statisticService.getStatistic(session.getId(), "bedwars.games.duo");
        games += statisticService.getStatistic(session.getId(), "bedwars.games.team");
        games += statisticService.getStatistic(session.getId(), "bedwars.games.triples");
        games += statisticService.getStatistic(session.getId(), "bedwars.games.solo");

        Location location = getLocation();

        // Stacked 0.25 apart from 0.6 to 1.85: beds, kills, wins, win streak, games, then the
        // title. The click hint hangs below at -0.15.
        createHologram(session, location.clone().add(0, 0.6, 0), Message.getTranslation("npc.bw.stats.info_beds",
                session.getLang(), "{beds}", String.valueOf(beds)));
        createHologram(session, location.clone().add(0, 0.85, 0), Message.getTranslation("npc.bw.stats.info_kills",
                session.getLang(), "{kills}", String.valueOf(kills)));
        createHologram(session, location.clone().add(0, 1.1, 0), Message.getTranslation("npc.bw.stats.info_wins",
                session.getLang(), "{wins}", String.valueOf(wins)));
        // The win streak is a single counter fetched inline, not summed across modes.
        createHologram(session, location.clone().add(0, 1.35, 0), Message.getTranslation("npc.bw.stats.info_winstreak",
                session.getLang(), "{winstreak}", String.valueOf(statisticService.getStatistic(session.getId(), "winstreak.bedwars"))));
        createHologram(session, location.clone().add(0, 1.6, 0), Message.getTranslation("npc.bw.stats.info_games",
                session.getLang(), "{games}", String.valueOf(games)));
        createHologram(session, location.clone().add(0, 1.85, 0), Message.getTranslation("npc.bw.stats.info",
                session.getLang()));
        createHologram(session, location.clone().add(0, -0.15, 0), Message.getTranslation("npc.bw.stats_click",
                session.getLang()));

        // Experience lines fill the gap at 0.1 and 0.35 between the click hint and the stat
        // column. They are drawn only when this callback runs, and createHologram still skips them
        // if the session's NPC was removed in the meantime.
        experienceService.getExperience(session.getId(), (ExperiencePlayer experiencePlayer) -> {
            int lvl = experiencePlayer.getLevel();
            // Progress is computed from the viewer's live experience bar value, while the level
            // comes from experiencePlayer.
            String progress = experienceService.getPercentLine(session.getPlayer().getExp());
            createHologram(session, location.clone().add(0, 0.35, 0), Message.getTranslation("experience.level",
                    session.getLang(), "{lvl}", String.valueOf(lvl)));
            createHologram(session, location.clone().add(0, 0.1, 0), Message.getTranslation("experience.progress",
                    session.getLang(), "{progress}", progress));

        });
    }
}
