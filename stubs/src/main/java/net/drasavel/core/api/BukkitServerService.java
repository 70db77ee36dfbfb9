// Library stand-in: the network's server registry, from LibsPlugin's config (`servers`: name -> id,
// `groups`: name -> server names). This server's status lists its online players; the other servers'
// statuses are set from the console (/libs status).
package net.drasavel.core.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import net.drasavel.core.service.bukkitserver.BukkitServerGroup;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BukkitServerService {
    private final Map<String, BukkitServer> servers = new LinkedHashMap<>();
    private final Map<String, BukkitServerGroup> groups = new LinkedHashMap<>();
    private final Map<String, BukkitServerStatus> statuses = new ConcurrentHashMap<>();

    @Autowired
    private Config libsConfig;

    @PostConstruct
    public void load() {
        for (String name : libsConfig.getKeys("servers")) {
            servers.put(name, new BukkitServer(name, libsConfig.getInt("servers." + name)));
        }
        for (String name : libsConfig.getKeys("groups")) {
            groups.put(name, new BukkitServerGroup(name, libsConfig.getStringList("groups." + name)));
        }
    }

    public Collection<BukkitServerGroup> getGroups() { return groups.values(); }
    public BukkitServerGroup getGroup(String name) { return groups.get(name); }
    public BukkitServer getServer(String name) { return servers.get(name); }

    public BukkitServer getServer(int id) {
        return servers.values().stream().filter(s -> s.getId() == id).findFirst().orElse(null);
    }

    public List<BukkitServer> getServers(String group) {
        List<BukkitServer> list = new ArrayList<>();
        BukkitServerGroup g = groups.get(group);
        if (g != null) g.getServerNames().stream().map(servers::get).filter(s -> s != null).forEach(list::add);
        return list;
    }

    /** The server itself, or the member of the group with a status and the fewest players (else the first). */
    public BukkitServer getByNameOrGroup(String nameOrGroup) {
        BukkitServer server = servers.get(nameOrGroup);
        if (server != null) return server;
        List<BukkitServer> members = getServers(nameOrGroup);
        return members.stream().filter(s -> getStatus(s.getName()) != null)
                .min(Comparator.comparingInt(s -> getStatus(s.getName()).getOnlineNames().size()))
                .orElse(members.isEmpty() ? null : members.get(0));
    }

    public BukkitServerStatus getStatus(String serverName) {
        if (serverName.equals(ServerUtils.CURRENT_SERVER_NAME)) {
            List<String> names = new ArrayList<>();
            for (Player p : Bukkit.getOnlinePlayers()) names.add(p.getName());
            return new BukkitServerStatus(names);
        }
        return statuses.get(serverName);
    }

    /** Another server's status; null takes it offline. */
    public void setStatus(String serverName, List<String> onlineNames) {
        if (onlineNames == null) statuses.remove(serverName);
        else statuses.put(serverName, new BukkitServerStatus(onlineNames));
    }

    public int getGlobalOnline() {
        int online = 0;
        for (String name : servers.keySet()) {
            BukkitServerStatus status = getStatus(name);
            if (status != null) online += status.getOnlineNames().size();
        }
        return online;
    }
}
