/*
 * Builds the sidebar lines a player sees in the build battle mini-lobby and removes them again on
 * quit. On join, the solo win count and both coin balances are read off the main thread, then the
 * lines are built in a task handed back to the regular scheduler. Each line built is collected
 * into one list kept in session metadata, and onQuit reads that list back to take every line off
 * the sidebar. The gold and silver lines are also stored under their own metadata keys.
 */
package net.drasavel.hub.service.hub;

import java.util.LinkedList;
import java.util.List;

import lombok.RequiredArgsConstructor;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.player.sidebar.DisplaysValue;
import net.drasavel.bukkit.service.player.sidebar.SideBar;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.bukkit.util.Scheduler;
import net.drasavel.core.api.AsyncScheduler;

@RequiredArgsConstructor
public class MiniLobbyBuildBattle implements MiniLobby {

    private final HubService hubService;

    @Override
    public String getServerName() {
        return "buildbattle_all";
    }

    @Override
    public void onJoin(Session session) {
        // The lookups below run in the background, so the title at the end of this method is sent
        // at once, without waiting for them.
        AsyncScheduler.run(() -> {
            int wins = hubService.getStatisticService().getStatistic(session.getId(), "buildbattle_solo_wins");
            int gold = hubService.getCoinsService().getCoins(session.getId(), "gold");
            int silver = hubService.getCoinsService().getCoins(session.getId(), "minigame");
            // Sidebar work is passed back to the regular scheduler only after all three values are
            // known.
            Scheduler.run(() -> {
                // A player who left this lobby before the lookups finished gets none of its lines.
                if (session.getMetadata("lobby_hub") != this) return;
                SideBar sideBar = session.getSideBar();
                List<DisplaysValue> values = new LinkedList<>();
                values.add(sideBar.setValue("sidebar.buildbattle.solo.wins",
                        wins, 10, false, true)
                        .setTranslte(true));



                // The gold line is created with 0 and then given its real value through
                // setValueInt; it is also stored under its own key, apart from the list cleaned up
                // on quit.
                DisplaysValue goldCoins = sideBar.setValue("sidebar.gold",
                        0, 59, false, true)
                        .setTranslte(true);
                goldCoins.setValueInt(gold);
                session.setMetadata("sidebar.gold_coins", goldCoins);
                values.add(goldCoins);

                DisplaysValue coins = sideBar.setValue("sidebar_buildbattle_coins",
                        0, 60, true, false)
                        .setTranslte(true);
                session.setMetadata("buildbattle_coins", coins);
                coins.setValueInt(silver);
                values.add(coins);

                session.setMetadata("sidebar_buildbattle_minilobby", values);
            });

        });
        PlayerUtils.sendTitleKey(session, "title_buildbattle", 10, 60, 20);
    }

    @Override
    public void onQuit(Session session) {
        SideBar sideBar = session.getSideBar();
        // Removing the key both clears it and returns the list; null means the join task never
        // stored one, for instance because the player left before it ran.
        List<DisplaysValue> values = session.removeMetadata("sidebar_buildbattle_minilobby");
        if (values!=null)
            values.forEach(sideBar::removeValue);
    }

}
