// Host stand-in: Bukkit's Listener marker.
package org.bukkit.event;

public interface Listener {
}
