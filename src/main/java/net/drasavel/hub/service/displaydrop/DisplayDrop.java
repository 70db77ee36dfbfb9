/*
 * Holds one named trail of display drops. The constructor turns a list of locations into Drop
 * objects numbered from 1 in list order, each linked to the one after it. tryDisplay passes one
 * shared timestamp to every drop, and removeAll despawns each of them.
 */
package net.drasavel.hub.service.displaydrop;

import java.util.LinkedList;
import java.util.List;

import net.drasavel.bukkit.util.NMS;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class DisplayDrop {
	private final List<Drop> drops;
	private final String name;
	private final ItemStack icon;
	private final String diplayName;


	DisplayDrop(List<Location> locs, String name, ItemStack icon, String diplayName) {
		this.drops = new LinkedList<>();
		this.name = name;
		this.icon = NMS.getManager().fixItem(icon);
		this.diplayName = diplayName;
		// Drops are numbered 1, 2, 3 in location order. The number decides which drops show on
		// their own in Drop.tryDisplay, and the next links let a pickup reveal the ones that
		// follow.
		Drop last = null;
		int p = 1;
		for (Location loc : locs) {
			Drop drop = new Drop(p++, this, loc);
			drops.add(drop);
			if (last != null)
				last.setNext(drop);
			last = drop;
		}
	}

	public ItemStack getIcon() {
		return icon;
	}

	public void tryDisplay() {
		final long current = System.currentTimeMillis();
		drops.forEach(d -> d.tryDisplay(current));
	}

	public void removeAll() {
		drops.forEach(Drop::remove);
	}

	public String getDiplayName() {
		return diplayName;
	}

	public String getName() {
		return name;
	}
}
