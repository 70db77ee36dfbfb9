/*
 * Loads display drop trails from configuration, keeps them shown on a repeating task and guards
 * their item entities in world events. onInit sets the singleton, starts the task that calls
 * tryDisplay on each trail, and loads the config through onEnable. afterConfigReload tears down
 * every trail before loading again. save writes a recorded CreateDisplayDrop to config and adds it
 * live, and remove deletes a trail from both. The event handlers recognise drop items by the
 * display-drop metadata that Drop sets.
 */
package net.drasavel.hub.service.displaydrop;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.api.BukkitConfigurableService;
import net.drasavel.bukkit.util.Scheduler;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ItemMergeEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.metadata.MetadataValue;
import org.springframework.stereotype.Service;

@Service
public class DisplayDropService extends BukkitConfigurableService implements Listener {
	private static final Logger log = Logger.getLogger(DisplayDropService.class.getName());
	/**
	 * Set in onInit. Drop and CreateDisplayDrop read their settings through it, so it is null
	 * until this bean is initialised.
	 */
	private static DisplayDropService instance;
	private final List<DisplayDrop> drops = new LinkedList<>();
	/**
	 * How many drops at the start of each trail stay shown without a pickup (default 5).
	 */
	private int startShow;
	/**
	 * Milliseconds that a drop beyond the start-show count stays before tryDisplay removes it
	 * (default 10000).
	 */
	private int showTime;
	/**
	 * Distance in blocks a recording player must move from the last point before a new point is
	 * added (default 4.0).
	 */
	private double createDistance;

	@PostConstruct
	public void onInit() {
		instance = this;
		// The task reads the drops field on each run, so trails added or removed later are picked
		// up.
		Scheduler.timer(() -> drops.forEach(DisplayDrop::tryDisplay), 60, 60);
		onEnable();
	}

	public void afterConfigReload() {
		// onDisable first despawns and forgets the loaded trails. Without it, onEnable would add a
		// second copy of each configured trail to drops.
		onDisable();
		onEnable();
	}

	public void onEnable() {
		BukkitConfig config = getConfig();
		this.startShow = (Integer) config.getOrSet("start-show", 5);
		this.showTime = (Integer) config.getOrSet("show-time-millisecond", 10000);
		this.createDistance = (Double) config.getOrSet("create-distance", 4.0D);
		config.setDescription("Дорожки из дропа");
		for (String key : config.getKeys("display-drops")) {
			// A trail that fails to load is logged by its key and skipped, so the other trails
			// still load.
			try {
				drops.add(new DisplayDrop(config.getLocationList("display-drops." + key + ".locs"), key, config.getItemStack("display-drops." + key + ".icon"), config.getStringColor("display-drops." + key + ".display-name")));
			} catch (Exception e) {
				log.severe(String.format("Ошибка загрузки значения %s", key));
				e.printStackTrace();
			}
		}
	}

	public void save(CreateDisplayDrop drop) {
		BukkitConfig config = getConfig();
		String name = drop.getName();
		config.set("display-drops." + name + ".locs", drop.getSpawns());
		config.set("display-drops." + name + ".icon", drop.getItemStack());
		config.set("display-drops." + name + ".display-name", drop.getText());
		config.save();
		// The live trail is built straight from the recorder's data rather than reloaded from
		// config.
		drops.add(new DisplayDrop(drop.getSpawns(), drop.getName(), drop.getItemStack(), drop.getText()));
	}

	public void remove(DisplayDrop drop) {
		// Setting the trail's section to null removes it from config. The trail is then dropped
		// from the list and its items are despawned.
		getConfig().setAndSave("display-drops." + drop.getName(), null);
		drops.remove(drop);
		drop.removeAll();
	}

	public int getShowTime() {
		return this.showTime;
	}

	public int getStartShow() {
		return this.startShow;
	}

	@PreDestroy
	public void onDisable() {
		drops.forEach(DisplayDrop::removeAll);
		drops.clear();
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onItemSpawnEvent(ItemSpawnEvent e) {
		// At HIGHEST priority this runs after lower-priority handlers, so a spawn of a drop item
		// that they cancelled goes ahead anyway.
		if (getDrop(e.getEntity()) != null) {
			e.setCancelled(false);
		}
	}


	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerPickupItemEvent(PlayerPickupItemEvent e) {
		Drop get = getDrop(e.getItem());
		// The Drop cancels the pickup and spawns the next drops in its chain.
		if (get != null)
			get.onPlayerPickupItemEvent(e);
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onItemMergeEvent(ItemMergeEvent e) {
		// A merge would fold one drop item into another stack, so any merge that involves a drop
		// item is cancelled.
		if (getDrop(e.getEntity()) != null || getDrop(e.getTarget()) != null)
			e.setCancelled(true);
	}


	@EventHandler(priority = EventPriority.HIGHEST)
	public void onChunkUnload(ChunkUnloadEvent e) {
		for (Entity entity : e.getChunk().getEntities()) {
			if (entity instanceof Item) {
				Drop drop = getDrop((Item) entity);
				if (drop != null) {
					// Drop items are removed as their chunk unloads. Drop.spawn brings them back
					// only once the chunk is loaded and tryDisplay or a pickup calls it.
					drop.remove();
				}
			}
		}
	}

	private Drop getDrop(Item entity) {
		// Only the first value under display-drop is examined. An item with no value, or with a
		// value that is not a Drop, is not treated as a drop item.
		List<MetadataValue> value = entity.getMetadata("display-drop");
		if (value.isEmpty())
			return null;
		MetadataValue first = value.get(0);
		Object obj = first.value();
		if (obj instanceof Drop) {
			return (Drop) obj;
		}
		return null;
	}

	public DisplayDrop getDisplayDropByName(String name) {
		return drops.stream().filter(d -> d.getName().equals(name)).findFirst().orElse(null);
	}

	public List<DisplayDrop> getDisplays() {
		return drops;
	}

	public double getCreateDistance() {
		return createDistance;
	}

	public static DisplayDropService getInstance() {
		return instance;
	}
}
