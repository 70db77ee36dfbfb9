/*
 * Fills the sidebar of a player who joins the bridges mini-lobby and clears it when they leave.
 * onJoin reads two statistics and two coin balances on the async scheduler. It then adds four
 * sidebar lines inside Scheduler.run and stores them as one list under the session metadata key
 * sidebar_bridges_minilobby. onQuit takes that list back out and removes each line. The gold and
 * silver lines are also stored under their own metadata keys, which onQuit leaves in place.
 */
package net.drasavel.hub.service.bridgeshop;

import java.util.LinkedList;
import java.util.List;

import net.drasavel.bukkit.api.coins.CoinsService;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.player.sidebar.DisplaysValue;
import net.drasavel.bukkit.service.player.sidebar.SideBar;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.bukkit.util.Scheduler;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.StatisticService;
import net.drasavel.hub.service.hub.MiniLobby;

public class MiniLobbyBridges implements MiniLobby {

	@Override
	public String getServerName() {
		return "bridges_all";
	}

	@Override
	public void onJoin(Session session) {
		// The four lookups run through AsyncScheduler, so the title below is sent at once, before
		// any of them finish.
		AsyncScheduler.run(() -> {
			CoinsService coinsService = BridgeShopService.getInstance().getCoinsService();
			StatisticService statisticService = BridgeShopService.getInstance().getStatisticService();
			int games = statisticService.getStatistic(session.getId(), "arcades.bridges.games_played");
			int wins = statisticService.getStatistic(session.getId(), "arcades.bridges.wins");
			int gold = coinsService.getCoins(session.getId(), "gold");
			int arcades = coinsService.getCoins(session.getId(), "minigame");

			// Sidebar edits are made inside Scheduler.run rather than on the thread that did the
			// lookups.
			Scheduler.run(() -> {
				// A player who left this lobby before the lookups finished gets none of its lines.
				if (session.getMetadata("lobby_hub") != this) return;
				SideBar sideBar = session.getSideBar();
				List<DisplaysValue> val = new LinkedList<>();
				// The gold line is created with a value of 0 and is then given the looked-up
				// balance through setValueInt.
				DisplaysValue dv = sideBar.setValue("sidebar.gold", 0, 10, false, true).setTranslte(true);
				dv.setValueInt(gold);
				session.setMetadata("sidebar.gold_coins", dv);
				val.add(dv);

				dv = sideBar.setValue("sidebar.silver", 0, 11, false, false).setTranslte(true);
				dv.setValueInt(arcades);
				session.setMetadata("sidebar.bridges_coins", dv);
				val.add(dv);
				val.add(sideBar.setValue("sidebar.bridges.games", games, 15, false, true).setTranslte(true));
				val.add(sideBar.setValue("sidebar.bridges.wins", wins, 16, false, false).setTranslte(true));

				// All four lines sit under one key, so onQuit can remove them in one pass. The key
				// is only set when the player was still in this lobby.
				session.setMetadata("sidebar_bridges_minilobby", val);
			});
		});
		PlayerUtils.sendTitleKey(session, "title_bridges", 10, 60, 20);
	}

	@Override
	public void onQuit(Session session) {
		SideBar side = session.getSideBar();
		// val is null when the list was never stored, as when the lobby check in onJoin returned
		// early, so there is nothing to remove.
		List<DisplaysValue> val = session.removeMetadata("sidebar_bridges_minilobby");
		if (val != null) {
			val.forEach(side::removeValue);
		}
	}

}
