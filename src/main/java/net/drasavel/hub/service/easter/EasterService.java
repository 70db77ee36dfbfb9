/*
 * Runs an Easter egg hunt when the event:easter profile is active and the enable setting is true.
 * Egg positions are kept in config as world:x:y:z strings. onEnable loads them and drops any
 * position that is not an air block on solid ground. onDisable writes the raw string list back, so
 * the two must run as a pair, as afterConfigReload does. On join, the player's found eggs are
 * loaded from the player_easter table off the main thread and shown on the sidebar as found over
 * total.
 */
package net.drasavel.hub.service.easter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import net.drasavel.bukkit.api.BukkitConfigurableService;
import net.drasavel.bukkit.api.coins.CoinsService;
import net.drasavel.bukkit.api.content.ContentService;
import net.drasavel.bukkit.api.npc.NPC;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.npc.NPCService;
import net.drasavel.bukkit.service.player.sidebar.DisplaysValue;
import net.drasavel.bukkit.service.player.sidebar.SideBar;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.bukkit.util.Scheduler;
import net.drasavel.bukkit.util.chatcomponent.ChatComponent;
import net.drasavel.bukkit.util.chatcomponent.Click;
import net.drasavel.bukkit.util.chatcomponent.Hover;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.SQL;
import net.drasavel.core.api.ServiceReloadEvent;
import net.maxim724.event.api.method.Subscribe;

import org.bukkit.Location;
import org.bukkit.block.BlockFace;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.jooq.Record;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Service;

@Profile("event:easter")
@Service
public class EasterService extends BukkitConfigurableService implements Listener {
	private static final Logger log = Logger.getLogger(EasterService.class.getName());
	@Autowired
	private ContentService contentService;
	@Autowired
	private CoinsService coinsService;
	private static Random random = new Random();
	/**
	 * Stays false unless the enable setting is true; the join handler does nothing while it is
	 * false.
	 */
	private boolean enabled = false;
	private List<String> textures = new LinkedList<>();
	private List<Location> locations = new LinkedList<>();
	/**
	 * Raw location strings; unlike locations, this list is never filtered, so rejected positions
	 * are still written back by onDisable.
	 */
	private List<String>locs = new LinkedList<>();
	private List<String> commandRewardsList = new ArrayList<>();
	private List<String> servers = new ArrayList<>();
	private final List<NPC> npcs = new ArrayList<>();

	@PostConstruct
	public void onInit() {
		onEnable();
	}

	/**
	 * Disabling first saves the in-memory locs, including positions added by addLoc, before
	 * onEnable reads the config again.
	 */
	@Override
	public void afterConfigReload() {
		onDisable();
		onEnable();
	}

	public void onEnable() {
		// "commands", "servers" and the saved entries are read even when disabled, so onDisable
		// writes back what is configured. Textures and egg locations are read only when enabled.
		this.enabled = this.getConfig().getOrSet("enable", false);
		this.commandRewardsList = this.getConfig().getOrSet("commands", Collections.singletonList("givecase {player} HalloWeenCase 10"));
		this.servers = this.getConfig().getOrSet("servers", Arrays.asList("skyblock", "skyblock_light", "skyblock_2"));
		locs = getConfig().getStringList("locations");
		if (!this.enabled) {
			return;
		}
		textures = getConfig().getOrSet("textures", Collections.singletonList("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYzQ3Mzc1YzBhYzNlMjdhZGUyMTkzMDJhZGExODhkZDgzOTkyMTUxYTJhYzhhNGY0OWVlZjQxODk1YWQzNzU2In19fQ=="));

		// Reads the same key as locs, parsed into Location objects.
		locations = getConfig().getLocationList("locations");
		// Keep only positions that are an air block standing on a non-air block
		locations.removeIf(location -> {
			if (location.clone().getBlock().getType() == MaterialUtils.getMaterial("AIR") && location.getBlock().getRelative(BlockFace.DOWN).getType() != MaterialUtils.getMaterial("AIR")) {
				return false;
			}
			// A rejected position is always logged, and is also sent with a clickable teleport
			// link to the online session with this name, if there is one.
			Session spyme = Session.getSession("EggInspector");
			if (spyme != null) {
				ChatComponent component = new ChatComponent();
				component.addText("BadLoc " + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ() + " ");
				component.addText(Message.getTranslation("тп.к.координате", spyme.getLang()), Hover.show_text, Message.getTranslation("подсказка.тп.к.координате", spyme.getLang()), Click.run_command, "/tp " + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ());
				component.send(spyme.getPlayer());
			}
			log.severe("Удалена позиция " + location.toString());
			return true;
		});
	}

	@PreDestroy
	public void onDisable() {
		// The config is reloaded before saving, so setAndSave writes locs onto the freshly read
		// config.
		this.getConfig().reload();
		this.getConfig().setAndSave("locations", locs);
		this.textures.clear();
		this.locations.clear();
	}

	@Subscribe
	public void onModuleReload(ServiceReloadEvent event) {
		if (event.getService() instanceof NPCService) {
			this.reload();
		}
	}

	public void addLoc(Location location){
		// Stores block centres: a block at 10, 64, 20 in world lobby becomes lobby:10.5:64:20.5,
		// and Y stays a whole number.
		String loc = location.getWorld().getName() + ":" + (location.getBlockX() + 0.5) + ":" + location.getBlockY() + ":" + (location.getBlockZ() + 0.5);
		locs.add(loc);
		reload();
	}

	@EventHandler
	public void on(PlayerJoinEvent event){
		if (!this.enabled) {
			return;
		}
		Session session = Session.getSession(event.getPlayer());
		// The database query runs on the async scheduler, and the sidebar update is handed back
		// through Scheduler.run.
		AsyncScheduler.run(() -> {
			Record record = SQL.getJooq()
					.fetchOne("SELECT `data` FROM `player_easter` WHERE `player_id`=?", session.getId());
			if (record != null) {
				String data = record.get("data", String.class);
				if (data != null) {
					// Found eggs are stored as one semicolon-separated string; the set drops
					// duplicates, so a repeated entry counts once.
					Collection<String> list = new HashSet<>(Arrays.asList(data
							.split(";")));
					session.setMetadata("easter-egg", list);
					SideBar sideBar = session.getSideBar();
					Scheduler.run(() -> {
						// Shown as found over valid positions, for example 3 found of 12 surviving
						// locations gives 3/12; the size of locations is read when this task runs.
						DisplaysValue displaysValue = sideBar.setValue("sidebar.easter", "§e" + list
								.size() + "/" + locations.size(), 1000, true, true).setTranslte(true);
						session.setMetadata("sidebar.easter", displaysValue);
					});
				}
			}
		});
		// Sent 100 scheduler ticks after joining, whether or not a record was found.
		Scheduler.later(() -> {
			session.sendTranslation("join_book.easter");
		}, 100);
	}
}
