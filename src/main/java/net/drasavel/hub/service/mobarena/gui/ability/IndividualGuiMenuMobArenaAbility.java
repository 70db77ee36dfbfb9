/*
 * Shows the ability menu for the player's chosen kit and finishes the join step when it closes.
 * The constructor reads the player's arena data from the session metadata under "mobarena". It
 * adds a perk-level button for every level of every perk in the selected kit's ability. Clicks go
 * to the buttons and are then cancelled. Closing the menu falls back to the arena's default kit if
 * none is set and marks the player as joined one second later.
 */
package net.drasavel.hub.service.mobarena.gui.ability;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;
import net.drasavel.hub.HubPlugin;
import net.drasavel.hub.service.mobarena.MobArenaService;
import net.drasavel.hub.service.mobarena.PlayerDataMobArena;
import net.drasavel.hub.service.mobarena.kit.Kit;
import net.drasavel.hub.service.mobarena.kit.Perk;
import net.drasavel.hub.service.mobarena.kit.PerkLevel;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class IndividualGuiMenuMobArenaAbility extends IndividualGuiMenu {
	private final MobArenaService mobArenaService;
	
	public IndividualGuiMenuMobArenaAbility(String key, Session session) {
		super(key, session, 5, Message.getTranslation("гуи_меню_моб_способности", session.getLang()));
		mobArenaService = MobArenaService.getInstance();
		PlayerDataMobArena playerData = session.getMetadata("mobarena");
		
		//добавляем конфигурации абилити
		for(Perk perk : playerData.getSelectKit().getAbility().getPerks()) {
			for(PerkLevel perkLevel : perk.getLevels()) {
				addItem(new GuiItemPerkLevel(this, perkLevel));
			}
		}
	}
	@Override
	public void onInventoryClickEvent(InventoryClickEvent event) {
		super.onInventoryClickEvent(event);
		// Cancelled after the parent dispatch, so the button still gets the click but no item
		// moves in the inventory.
		event.setCancelled(true);
	}

	public void onInventoryCloseEvent(InventoryCloseEvent event) {
		Player player = (Player) event.getPlayer();
		PlayerDataMobArena playerData = mobArenaService.getCurrent().getPlayerData(player);
		Lang lang = getSession().getLang();
		// A player with no data in the current arena gets no kit and is not marked as joined.
		if(playerData == null) return;
		if(playerData.getSelectKit() == null) {
			Kit kit = mobArenaService.getCurrent().getDefaultKit();
			mobArenaService.getCurrent().selectKitPlayer(player, kit);
			player.sendMessage(Message.getTranslation("вы_не_выбрали_перк", lang).replace("%name%", Message.getTranslation(kit.getKey(), lang)));
		}
		
		// The joined flag is set 20 ticks after closing, about one second at the normal tick rate,
		// rather than right away.
		new BukkitRunnable() {
			@Override
			public void run() {
				playerData.setJoin(true);
			}
		}.runTaskLater(HubPlugin.getInstance(), 20);
	}
}
