// Library stand-in: the status an online server reports: the names of its players.
package net.drasavel.core.api;

import java.util.Collection;
import java.util.List;

public class BukkitServerStatus {
    private final List<String> onlineNames;

    public BukkitServerStatus(List<String> onlineNames) { this.onlineNames = List.copyOf(onlineNames); }

    public Collection<String> getOnlineNames() { return onlineNames; }
}
