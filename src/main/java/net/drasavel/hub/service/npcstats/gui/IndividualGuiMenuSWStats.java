/*
 * Builds a personal skywars statistics menu with two modes, solo and team. Inside a task passed to
 * AsyncScheduler.run it reads kills, wins and games for each mode, adds each pair into a total and
 * places three text items. A level item is added afterwards from the ExperienceService callback,
 * once the player's experience arrives. No ratios are derived here; every item shows raw counts or
 * their sums.
 */
package net.drasavel.hub.service.npcstats.gui;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemCommand;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemText;
import net.drasavel.bukkit.service.player.experience.ExperienceService;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.StatisticService;
import net.drasavel.hub.service.npcstats.NPCStatsService;

import org.bukkit.Material;

public class IndividualGuiMenuSWStats extends IndividualGuiMenu
{

    public IndividualGuiMenuSWStats(String key, Session session)
    {
        super(key, session, 3, Message.getTranslation("sw_stats.title", session.getLang()));

        setUnloadOnClose();

        AsyncScheduler.run(() ->
        {
            // The service comes from the NPCStatsService singleton inside the task, so that
            // instance must exist before the menu is opened.
            StatisticService statisticService = NPCStatsService.getInstance().getStatisticService();

            // Kill and win keys are underscore-separated names starting with "skyclash_", while
            // games use dotted "skywars." keys. Each has to match the name the games record under.
            int killsSolo = statisticService.getStatistic(session.getId(), "skyclash_kills_solo");
            int killsTeam = statisticService.getStatistic(session.getId(), "skyclash_kills_team");
            // Totals are two-term int sums. For example, 4 solo kills and 6 team kills show 10 on
            // the total item.
            int killsTotal = killsSolo + killsTeam;

            int winsSolo = statisticService.getStatistic(session.getId(), "skyclash_wins_solo");
            int winsTeam = statisticService.getStatistic(session.getId(), "skyclash_wins_team");
            int winsTotal = winsSolo + winsTeam;

            int gamesSolo = statisticService.getStatistic(session.getId(), "skywars.games.solo");
            int gamesTeam = statisticService.getStatistic(session.getId(), "skywars.games.team");
            int gamesTotal = gamesSolo + gamesTeam;

            // Materials are looked up by name through MaterialUtils rather than taken from
            // Material constants. Solo goes at position 3, team at 7 and the total at 5, all with
            // second position 2. Each item fills "{games}", "{wins}" and "{kills}" as
            // placeholder/value pairs.
            addItem(new GuiItemText(this, 3, 2, MaterialUtils.getMaterial("ENDER_PEARL"), "stats.sw_solo",
                    "{games}", String.valueOf(gamesSolo),
                    "{wins}", String.valueOf(winsSolo),
                    "{kills}", String.valueOf(killsSolo)));

            addItem(new GuiItemText(this, 7, 2, MaterialUtils.getMaterial("EYE_OF_ENDER"), "stats.sw_team",
                    "{games}", String.valueOf(gamesTeam),
                    "{wins}", String.valueOf(winsTeam),
                    "{kills}", String.valueOf(killsTeam)));

            addItem(new GuiItemText(this, 5, 2, MaterialUtils.getMaterial("MAP"), "stats.sw_total",
                    "{games}", String.valueOf(gamesTotal),
                    "{wins}", String.valueOf(winsTotal),
                    "{kills}", String.valueOf(killsTotal)));

            ExperienceService experienceService = NPCStatsService.getInstance().getExperienceService();
            // As in the other stats menus, this item sits at positions 5 and 1 and carries the
            // "/level" command string. Its percent line comes from the player's Bukkit exp
            // progress at the moment the callback runs.
            experienceService.getExperience(getSession(), experienceUser ->
            {
                addItem(new GuiItemCommand(this, 5, 1, Material.EXP_BOTTLE, Message.getTranslation("main_item_level", getSession().getLang(), "{level}", String.valueOf(experienceUser.getLevel()), "{percent}", experienceService.getPercentLine(getSession().getPlayer().getExp()), "{exp}", String.valueOf(experienceUser.getNeedExperienceToNextLevel())), "/level", false));
            });

        });

    }

}
