/*
 * Sets up and tears down a player's BedWars mini-lobby view for the "bedwars_all" server entry.
 * onJoin loads BedWars win and kill statistics and coin balances through AsyncScheduler.run, then
 * uses Scheduler.run to add sidebar lines and store them in session metadata. The entry title is
 * sent without waiting for that work. onQuit reads the stored list back to remove those lines, and
 * it removes the equipment hot item if the session holds one.
 */
package net.drasavel.hub.service.bedwarsshop;

import java.util.LinkedList;
import java.util.List;

import net.drasavel.bukkit.api.coins.CoinsService;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.player.hotitem.HotItem;
import net.drasavel.bukkit.service.player.sidebar.DisplaysValue;
import net.drasavel.bukkit.service.player.sidebar.SideBar;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.bukkit.util.Scheduler;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.StatisticService;
import net.drasavel.hub.service.hub.MiniLobby;

public class MiniLobbyBedWars implements MiniLobby {

    private final BedWarsShopService bedWarsShopService;

    @Override
    public String getServerName() {
        return "bedwars_all";
    }

    @Override
    public void onJoin(Session session) {
        // All six lookups finish before the sidebar step is scheduled, so the lines appear
        // together.
        AsyncScheduler.run(() -> {
            CoinsService coinsService = bedWarsShopService.getCoinsService();
            StatisticService statisticService = bedWarsShopService.getStatisticService();

            int wins_duo = statisticService.getStatistic(session.getId(), "bedwars.wins.duo");
            int wins_team = statisticService.getStatistic(session.getId(), "bedwars.wins.team");
            int kills_duo = statisticService.getStatistic(session.getId(), "bedwars.kills.duo");
            int kills_team = statisticService.getStatistic(session.getId(), "bedwars.kills.team");

            int gold_coins = coinsService.getCoins(session.getId(), "gold");
            int bedwars_coins = coinsService.getCoins(session.getId(), "minigame");

            Scheduler.run(() -> {
                // A player who left this lobby before the lookups finished gets none of its lines.
                if (session.getMetadata("lobby_hub") != this) return;
                SideBar sideBar = session.getSideBar();
                List<DisplaysValue> values = new LinkedList<>();

                // The gold and minigame coin lines are created at 0 and then get their values
                // through setValueInt. Their DisplaysValue objects are stored under their own
                // metadata keys as well as in the shared list.
                DisplaysValue goldCoins = sideBar.setValue("sidebar.gold", 0, 10, false, true).setTranslte(true);
                goldCoins.setValueInt(gold_coins);
                session.setMetadata("sidebar.gold_coins", goldCoins);
                values.add(goldCoins);

                DisplaysValue bedwarsCoins = sideBar.setValue("sidebar.silver", 0, 11, false, false).setTranslte(true);
                bedwarsCoins.setValueInt(bedwars_coins);
                session.setMetadata("sidebar.bedwars_coins", bedwarsCoins);
                values.add(bedwarsCoins);

                values.add(sideBar.setValue("sidebar.bedwars.wins_duo", wins_duo, 15, false, true).setTranslte(true));
                values.add(sideBar.setValue("sidebar.bedwars.wins_team", wins_team, 16, false, false).setTranslte(true));
                values.add(sideBar.setValue("sidebar.bedwars.kills_duo", kills_duo, 17, false, false).setTranslte(true));
                values.add(sideBar.setValue("sidebar.bedwars.kills_team", kills_team, 18, false, false).setTranslte(true));

                // onQuit removes only the lines in this list, so any line added above without
                // being listed would stay on the sidebar.
                session.setMetadata("sidebar_bedwars_minilobby", values);

            });

        });
        PlayerUtils.sendTitleKey(session, "title_bedwars", 10, 60, 20);

    }

    @Override
    public void onQuit(Session session) {
        SideBar sideBar = session.getSideBar();
        // removeMetadata hands back the list and takes it out of the session. The result is null
        // if the async work never reached the sidebar step, and in that case no lines are removed.
        List<DisplaysValue> values = session.removeMetadata("sidebar_bedwars_minilobby");
        if (values != null) values.forEach(sideBar::removeValue);

        HotItem mainItem = session.getMetadata("main_item_bedwars_equipment");
        if (mainItem != null) {
            session.getHotBar().removeHotItem(mainItem);
        }
    }

    public MiniLobbyBedWars(BedWarsShopService bedWarsShopService) {
        this.bedWarsShopService = bedWarsShopService;
    }
}
