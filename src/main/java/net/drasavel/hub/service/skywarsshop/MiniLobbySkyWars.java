/*
 * Mini-lobby for the "skywars_all" server. On join it sums each SkyWars counter over its solo and
 * team variants and reads two coin balances off the main thread. It then adds these as sidebar
 * values, keeping their handles in session metadata. On quit it removes those values and an
 * equipment hot item. SkyWarsShopService's coin listener later updates the "sidebar.skywars_coins"
 * handle.
 */
package net.drasavel.hub.service.skywarsshop;

import java.util.LinkedList;
import java.util.List;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.player.hotitem.HotItem;
import net.drasavel.bukkit.service.player.sidebar.DisplaysValue;
import net.drasavel.bukkit.service.player.sidebar.SideBar;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.bukkit.util.Scheduler;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.StatisticService;
import net.drasavel.hub.service.hub.MiniLobby;

public class MiniLobbySkyWars implements MiniLobby {

  /**
   * Supplies the statistic and coin services used by onJoin.
   */
  private SkyWarsShopService skyWarsShopService;

  public MiniLobbySkyWars(SkyWarsShopService skyWarsShopService) {
    this.skyWarsShopService = skyWarsShopService;
  }

  @Override
  public String getServerName() {
    return "skywars_all";
  }

  @Override
  public void onJoin(Session session) {
    // The lookups run through AsyncScheduler so the counter and coin queries don't hold up the
    // join. The sidebar edits are handed on through Scheduler.run.
    AsyncScheduler.run(() -> {
      StatisticService statisticService = skyWarsShopService.getStatisticService();
      int kills = 0;
      kills += statisticService.getStatistic(session.getId(), "skyclash_kills_solo");
      kills += statisticService.getStatistic(session.getId(), "skyclash_kills_team");

      int wins = 0;
      wins += statisticService.getStatistic(session.getId(), "skyclash_wins_solo");
      wins += statisticService.getStatistic(session.getId(), "skyclash_wins_team");

      int games = 0;
      games += statisticService.getStatistic(session.getId(), "skywars.games.solo");
      games += statisticService.getStatistic(session.getId(), "skywars.games.team");

      // These copies exist because the lambda below may only capture effectively final variables,
      // and the += steps reassign kills, wins and games.
      int finalWins = wins;
      int finalKills = kills;
      int finalGames = games;
      int gold = skyWarsShopService.getCoinsService().getCoins(session.getId(), "gold");
      // The "minigame" coin balance is the one shown on the silver line.
      int silver = skyWarsShopService.getCoinsService().getCoins(session.getId(), "minigame");

      Scheduler.run(() -> {
        // A player who left this lobby before the lookups finished gets none of its lines.
        if (session.getMetadata("lobby_hub") != this) return;
        SideBar sideBar = session.getSideBar();
        List<DisplaysValue> skywarsValues = new LinkedList<>();
        // Each coin line is created with 0 and then given the fetched balance. The returned
        // handles are kept so that later changes can update the line in place.
        DisplaysValue goldCoins = sideBar.setValue("sidebar.gold", 0, 10, false, true).setTranslte(true);
        goldCoins.setValueInt(gold);
        session.setMetadata("sidebar.gold_coins", goldCoins);
        skywarsValues.add(goldCoins);
        DisplaysValue silverCoins = sideBar.setValue("sidebar.silver", 0, 11, false, false).setTranslte(true);
        silverCoins.setValueInt(silver);
        // The coin listener reads this handle, so live "minigame" coin changes reach the sidebar
        // only after this step has run.
        session.setMetadata("sidebar.skywars_coins", silverCoins);
        skywarsValues.add(silverCoins);
        skywarsValues.add(sideBar.setValue("sidebar.minigame.total_wins", finalWins, 20, false, true).setTranslte(true));
        skywarsValues.add(sideBar.setValue("sidebar.minigame.total_kills", finalKills, 21, false, false).setTranslte(true));
        skywarsValues.add(sideBar.setValue("sidebar.minigame.total_games", finalGames, 22, false, false).setTranslte(true));

        // The list is stored so that onQuit removes exactly the values added here and nothing else
        // on the sidebar.
        session.setMetadata("sidebar_skywars_minilobby", skywarsValues);
      });
    });
    // The title is sent at once and does not wait for the statistics to load.
    PlayerUtils.sendTitleKey(session, "title_skywars", 10, 60, 20);
  }

  @Override
  public void onQuit(Session session) {
    SideBar sideBar = session.getSideBar();
    // The null check covers a session whose join step never stored the list, for example one that
    // left before the lookups finished.
    List<DisplaysValue> values = session.removeMetadata("sidebar_skywars_minilobby");
    if (values != null) {
      values.forEach(sideBar::removeValue);
    }
    // Removes the equipment hot item from the hotbar only when one is stored under this key.
    HotItem hotItem = session.getMetadata("main_item_skywars_equipment");
    if (hotItem != null) {
      session.getHotBar().removeHotItem(hotItem);
    }
  }
}
