/*
 * Builds a personal bridges statistics menu for one session. A task given to AsyncScheduler.run
 * reads seven counters for the session's id and adds one text item that holds them all. It then
 * asks ExperienceService for the player's experience and adds a level item from that callback. The
 * level item therefore appears only once the callback runs, separately from the statistics item.
 */
package net.drasavel.hub.service.npcstats.gui;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemCommand;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemText;
import net.drasavel.bukkit.service.player.experience.ExperienceService;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.StatisticService;
import net.drasavel.hub.service.npcstats.NPCStatsService;

import org.bukkit.Material;

public class IndividualGuiMenuBRStats extends IndividualGuiMenu
{

    public IndividualGuiMenuBRStats(String key, Session session)
    {
        super(key, session, 3, Message.getTranslation("br_stats.title", session.getLang()));

        setUnloadOnClose();

        AsyncScheduler.run(() ->
        {
            // Both services come from NPCStatsService.getInstance() inside the task rather than
            // through the constructor, so that instance must exist before this menu is built.
            StatisticService statisticService = NPCStatsService.getInstance().getStatisticService();

            int games = statisticService.getStatistic(session.getId(), "arcades.bridges.games_played");
            int wins = statisticService.getStatistic(session.getId(), "arcades.bridges.wins");
            int losses = statisticService.getStatistic(session.getId(), "arcades.bridges.losses");
            // The winstreak keys begin with "winstreak." while the other counters begin with
            // "arcades.bridges.". No sums or ratios are computed for this mode, and each value is
            // shown as read.
            int winstreak = statisticService.getStatistic(session.getId(), "winstreak.bridges");
            int bestWinstreak = statisticService.getStatistic(session.getId(), "winstreak.bridges.best");
            int kills = statisticService.getStatistic(session.getId(), "arcades.bridges.kills");
            int capture = statisticService.getStatistic(session.getId(), "arcades.bridges.capture");

            // The arguments after the translation key "stats.br_total" come in placeholder/value
            // pairs. Each placeholder must appear in that translation for its number to show.
            addItem(new GuiItemText(this, 5, 2, Material.MAP, "stats.br_total",
                    "{games}", String.valueOf(games),
                    "{wins}", String.valueOf(wins),
                    "{kills}", String.valueOf(kills),
                    "{losses}", String.valueOf(losses),
                    "{capture}", String.valueOf(capture),
                    "{best_winstreak}", String.valueOf(bestWinstreak),
                    "{winstreak}", String.valueOf(winstreak)));

            ExperienceService experienceService = NPCStatsService.getInstance().getExperienceService();
            // The level text is built inside the callback from the experience user's level and the
            // experience still needed. Its percent line uses Bukkit's getExp, a float fraction of
            // progress toward the next level.
            experienceService.getExperience(getSession(), experienceUser ->
            {
                addItem(new GuiItemCommand(this, 5, 1, Material.EXP_BOTTLE, Message.getTranslation("main_item_level", getSession().getLang(), "{level}", String.valueOf(experienceUser.getLevel()), "{percent}", experienceService.getPercentLine(getSession().getPlayer().getExp()), "{exp}", String.valueOf(experienceUser.getNeedExperienceToNextLevel())), "/level", false));
            });
        });

    }

}
