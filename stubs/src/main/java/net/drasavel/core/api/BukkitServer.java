// Library stand-in: one game server of the network (LibsPlugin's config `servers`).
package net.drasavel.core.api;

public class BukkitServer {
    private final String name;
    private final int id;

    public BukkitServer(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() { return name; }
    public int getId() { return id; }

    @Override
    public String toString() { return name + "#" + id; }
}
