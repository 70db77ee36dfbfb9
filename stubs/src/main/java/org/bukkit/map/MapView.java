// Host stand-in: a map with its id.
package org.bukkit.map;

public class MapView {
    private final int id;

    public MapView(int id) { this.id = id; }

    public int getId() { return id; }
}
