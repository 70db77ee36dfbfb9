// Host stand-in: Bukkit's ThunderChangeEvent.
package org.bukkit.event.weather;

import org.bukkit.World;
import org.bukkit.event.CancellableEvent;

public class ThunderChangeEvent extends CancellableEvent {
    private final World world;

    /**
     * No target thunder state, unlike Bukkit.
     */
    public ThunderChangeEvent(World world) { this.world = world; }

    public World getWorld() { return world; }
}
