// Library stand-in: a named group of servers (LibsPlugin's config `groups`).
package net.drasavel.core.service.bukkitserver;

import java.util.List;

public class BukkitServerGroup {
    private final String name;
    private final List<String> serverNames;

    public BukkitServerGroup(String name, List<String> serverNames) {
        this.name = name;
        this.serverNames = List.copyOf(serverNames);
    }

    public String getName() { return name; }
    public List<String> getServerNames() { return serverNames; }
    public boolean hasServer(String serverName) { return serverNames.contains(serverName); }
}
