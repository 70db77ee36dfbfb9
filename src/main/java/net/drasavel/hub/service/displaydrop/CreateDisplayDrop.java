/*
 * Records a path while a player walks, sampling their position every tick, for
 * DisplayDropService.save to store as a display drop. start schedules run on each tick. run
 * appends the current location whenever it is farther than the service's create distance from the
 * last recorded point, and cancels the task once the session is inactive.
 */
package net.drasavel.hub.service.displaydrop;

import java.util.LinkedList;
import java.util.List;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.api.player.Session;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class CreateDisplayDrop extends BukkitRunnable {
	private final String name;
	private final List<Location> spawns;
	private final Session session;
	private Location last;
	private final ItemStack itemStack;
	private final String text;

	public CreateDisplayDrop(String name, Session session, ItemStack itemStack, String text) {
		this.name = name;
		this.spawns = new LinkedList<>();
		this.session = session;
		// The player's position at construction is the first point, so the list is never empty.
		this.last = session.getPlayer().getLocation();
		this.itemStack = itemStack;
		this.text = text;
		spawns.add(last);
	}

	@Override
	public void run() {
		if (!session.isActive()) {
			cancel();
			return;
		}
		Location l = session.getPlayer().getLocation();
		// Points in another world than the last one are skipped, as no distance joins them.
		if (l.getWorld() == last.getWorld() && l.distance(last) > DisplayDropService.getInstance().getCreateDistance()) {
			// Example: with a create distance of 4.0, a point 3 blocks from last is skipped, while
			// one 5 blocks away is added and becomes the new reference.
			this.last = l;
			spawns.add(l);
		}
	}


	public CreateDisplayDrop start() {
		// The first run comes after one tick, and it then repeats every tick.
		this.runTaskTimer(LibsPlugin.getInstance(), 1, 1);
		return this;
	}

	public ItemStack getItemStack() {
		return itemStack;
	}

	public List<Location> getSpawns() {
		return spawns;
	}

	public String getText() {
		return text;
	}

	public String getName() {
		return name;
	}
}
