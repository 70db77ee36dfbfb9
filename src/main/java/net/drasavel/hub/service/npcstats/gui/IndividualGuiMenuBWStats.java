/*
 * Builds a personal bedwars statistics menu. A task passed to AsyncScheduler.run reads six
 * counters for each of four modes (solo, duo, triples and team) and sums each counter across the
 * modes. From these it derives final-kill/death and win/loss ratios for every mode and for the
 * totals, then adds five text items. A level item follows later from the ExperienceService
 * callback, so it shows up independently of the statistic items. Every counter is read from the
 * StatisticService of the NPCStatsService singleton, keyed by the session's id.
 */
package net.drasavel.hub.service.npcstats.gui;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemCommand;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemText;
import net.drasavel.bukkit.service.player.experience.ExperienceService;
import net.drasavel.bukkit.util.SimpleItem;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.StatisticService;
import net.drasavel.hub.service.npcstats.NPCStatsService;

import org.bukkit.Material;

public class IndividualGuiMenuBWStats extends IndividualGuiMenu
{

    public IndividualGuiMenuBWStats(String key, Session session)
    {
        super(key, session, 3, Message.getTranslation("bw_stats.title", session.getLang()));

        setUnloadOnClose();

        AsyncScheduler.run(() ->
        {
            // This is fetched through NPCStatsService.getInstance() from inside the task, so the
            // singleton must be set before any player opens this menu.
            StatisticService statisticService = NPCStatsService.getInstance().getStatisticService();

            int finalKillsDuo = statisticService.getStatistic(session.getId(), "bedwars.final_kills.duo");
            int finalKillsTeam = statisticService.getStatistic(session.getId(), "bedwars.final_kills.team");
            int finalKillsSolo = statisticService.getStatistic(session.getId(), "bedwars.final_kills.solo");
            int finalKillsTriples = statisticService.getStatistic(session.getId(), "bedwars.final_kills.triples");
            // Each total is a plain int sum of the four mode counters. For example, 3 solo, 5 duo,
            // 0 triples and 2 team final kills give 10.
            int finalKillsTotal = finalKillsDuo + finalKillsTeam + finalKillsSolo + finalKillsTriples;

            int winsDuo = statisticService.getStatistic(session.getId(), "bedwars.wins.duo");
            int winsTeam = statisticService.getStatistic(session.getId(), "bedwars.wins.team");
            int winsSolo = statisticService.getStatistic(session.getId(), "bedwars.wins.solo");
            int winsTriples = statisticService.getStatistic(session.getId(), "bedwars.wins.triples");
            int winsTotal = winsDuo + winsTeam + winsSolo + winsTriples;

            int bedsDuo = statisticService.getStatistic(session.getId(), "bedwars.beds.duo");
            int bedsTeam = statisticService.getStatistic(session.getId(), "bedwars.beds.team");
            int bedsSolo = statisticService.getStatistic(session.getId(), "bedwars.beds.solo");
            int bedsTriples = statisticService.getStatistic(session.getId(), "bedwars.beds.triples");
            int bedsTotal = bedsDuo + bedsTeam + bedsSolo + bedsTriples;

            int gamesDuo = statisticService.getStatistic(session.getId(), "bedwars.games.duo");
            int gamesTeam = statisticService.getStatistic(session.getId(), "bedwars.games.team");
            int gamesSolo = statisticService.getStatistic(session.getId(), "bedwars.games.solo");
            int gamesTriples = statisticService.getStatistic(session.getId(), "bedwars.games.triples");
            int gamesTotal = gamesDuo + gamesTeam + gamesSolo + gamesTriples;

            // Loss keys begin with "loss.bedwars." rather than "bedwars.", so they must match
            // whatever name the games record losses under. They are summed in a different order
            // from the other counters, which leaves the total the same.
            int lossesSolo = statisticService.getStatistic(session.getId(), "loss.bedwars.solo");
            int lossesDuo = statisticService.getStatistic(session.getId(), "loss.bedwars.duo");
            int lossesTriples = statisticService.getStatistic(session.getId(), "loss.bedwars.triples");
            int lossesTeam = statisticService.getStatistic(session.getId(), "loss.bedwars.team");

            int totalLosses = lossesSolo + lossesDuo + lossesTriples + lossesTeam;

            int finalDeathSolo = statisticService.getStatistic(session.getId(), "bedwars.final_death.solo");
            int finalDeathDuo = statisticService.getStatistic(session.getId(), "bedwars.final_death.duo");
            int finalDeathTriples = statisticService.getStatistic(session.getId(), "bedwars.final_death.triples");
            int finalDeathTeam = statisticService.getStatistic(session.getId(), "bedwars.final_death.team");

            // The total of final deaths is the divisor for the overall final-kill ratio below.
            int totalFinalDeath = finalDeathSolo + finalDeathDuo + finalDeathTeam + finalDeathTriples;

            // With a divisor of 0 a ratio is the dividend itself, which avoids dividing by zero. A
            // player with 4 final kills and no final deaths therefore shows 4.0. With 7 kills and 2
            // deaths the ratio is 3.5.
            double fkdrSolo = finalDeathSolo == 0 ? finalKillsSolo : (double) finalKillsSolo / (double) finalDeathSolo;
            double fkdrDuo = finalDeathDuo == 0 ? finalKillsDuo : (double) finalKillsDuo / (double) finalDeathDuo;
            double fkdrTriples = finalDeathTriples == 0 ? finalKillsTriples : (double) finalKillsTriples / (double) finalDeathTriples;
            double fkdrTeam = finalDeathTeam == 0 ? finalKillsTeam : (double) finalKillsTeam / (double) finalDeathTeam;
            // The overall ratio divides the summed kills by the summed deaths; it is not an
            // average of the mode ratios. Solo with 6 kills and 2 deaths (3.0) plus duo with 0
            // kills and 4 deaths (0.0) gives 6 / 6 = 1.0 overall, not 1.5.
            double fkdrTotal = totalFinalDeath == 0 ? finalKillsTotal : (double) finalKillsTotal / (double) totalFinalDeath;

            // The same zero rule applies to win/loss. For example, 5 wins and 0 losses shows 5.0,
            // and 3 wins and 4 losses shows 0.75.
            double wlRatioSolo = lossesSolo == 0 ? winsSolo : (double) winsSolo / (double) lossesSolo;
            double wlRatioDuo = lossesDuo == 0 ? winsDuo : (double) winsDuo / (double) lossesDuo;
            double wlRatioTriples = lossesTriples == 0 ? winsTriples : (double) winsTriples / (double) lossesTriples;
            double wlRatioTeam = lossesTeam == 0 ? winsTeam : (double) winsTeam / (double) lossesTeam;
            // The overall win/loss ratio also comes from the sums. With 2 solo wins and 1 loss
            // plus 1 duo win and 3 losses, it is 3 / 4 = 0.75.
            double wlRatioTotal = totalLosses == 0 ? winsTotal : (double) winsTotal / (double) totalLosses;


            // The ratios go through String.valueOf(double) without rounding, so 1 win against 3
            // losses displays as 0.3333333333333333. Each mode item fills the same placeholder
            // names in placeholder/value pairs after its translation key.
            addItem(new GuiItemText(this, 1, 2, new SimpleItem(Material.BED, 1, 5), "stats.bw_solo",
                    "{games}", String.valueOf(gamesSolo),
                    "{wins}", String.valueOf(winsSolo),
                    "{kills}", String.valueOf(finalKillsSolo),
                    "{beds}", String.valueOf(bedsSolo),
                    "{losses}", String.valueOf(lossesSolo),
                    "{w/l}", String.valueOf(wlRatioSolo),
                    "{death}", String.valueOf(finalDeathSolo),
                    "{fkdr}", String.valueOf(fkdrSolo)
            ));

            // The mode items take first position arguments 1, 3, 7 and 9 (solo, duo, team,
            // triples), and the total item takes 5. All share the second position argument 2.
            addItem(new GuiItemText(this, 3, 2, new SimpleItem(Material.BED, 1, 1), "stats.bw_duo",
                    "{games}", String.valueOf(gamesDuo),
                    "{wins}", String.valueOf(winsDuo),
                    "{kills}", String.valueOf(finalKillsDuo),
                    "{beds}", String.valueOf(bedsDuo),
                    "{losses}", String.valueOf(lossesDuo),
                    "{w/l}", String.valueOf(wlRatioDuo),
                    "{death}", String.valueOf(finalDeathDuo),
                    "{fkdr}", String.valueOf(fkdrDuo)
            ));

            addItem(new GuiItemText(this, 7, 2, new SimpleItem(Material.BED, 1, 14), "stats.bw_team",
                    "{games}", String.valueOf(gamesTeam),
                    "{wins}", String.valueOf(winsTeam),
                    "{kills}", String.valueOf(finalKillsTeam),
                    "{beds}", String.valueOf(bedsTeam),
                    "{losses}", String.valueOf(lossesTeam),
                    "{w/l}", String.valueOf(wlRatioTeam),
                    "{death}", String.valueOf(finalDeathTeam),
                    "{fkdr}", String.valueOf(fkdrTeam)
            ));

            addItem(new GuiItemText(this, 9, 2, new SimpleItem(Material.BED, 1, 10), "stats.bw_triples",
                    "{games}", String.valueOf(gamesTriples),
                    "{wins}", String.valueOf(winsTriples),
                    "{kills}", String.valueOf(finalKillsTriples),
                    "{beds}", String.valueOf(bedsTriples),
                    "{losses}", String.valueOf(lossesTriples),
                    "{w/l}", String.valueOf(wlRatioTriples),
                    "{death}", String.valueOf(finalDeathTriples),
                    "{fkdr}", String.valueOf(fkdrTriples)
            ));

            // The total item uses different placeholders ({fw/l}, {total_death} and {tfkdr}) from
            // the mode items, so the "stats.bw_total" translation must use those names. It also
            // reads the two winstreak counters right here, because they have no per-mode split.
            addItem(new GuiItemText(this, 5, 2, Material.MAP, "stats.bw_total",
                    "{games}", String.valueOf(gamesTotal),
                    "{wins}", String.valueOf(winsTotal),
                    "{kills}", String.valueOf(finalKillsTotal),
                    "{beds}", String.valueOf(bedsTotal),
                    "{losses}", String.valueOf(totalLosses),
                    "{fw/l}", String.valueOf(wlRatioTotal),
                    "{total_death}", String.valueOf(totalFinalDeath),
                    "{tfkdr}", String.valueOf(fkdrTotal),
                    "{best_winstreak}", String.valueOf(statisticService.getStatistic(session.getId(), "winstreak.bedwars.best")),
                    "{winstreak}", String.valueOf(statisticService.getStatistic(session.getId(), "winstreak.bedwars"))
            ));

            ExperienceService experienceService = NPCStatsService.getInstance().getExperienceService();
            // The level item sits at positions 5 and 1, just above the total item. Its text is
            // made in the callback from the level and the experience still needed. Bukkit's getExp
            // adds a percent line from the player's progress, a float between 0 and 1.
            experienceService.getExperience(getSession(), experienceUser ->
            {
                addItem(new GuiItemCommand(this, 5, 1, Material.EXP_BOTTLE, Message.getTranslation("main_item_level", getSession().getLang(), "{level}", String.valueOf(experienceUser.getLevel()), "{percent}", experienceService.getPercentLine(getSession().getPlayer().getExp()), "{exp}", String.valueOf(experienceUser.getNeedExperienceToNextLevel())), "/level", false));
            });

        });
    }

}
