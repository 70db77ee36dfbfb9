// Library stand-in: the regions of this server, read from plugins/LibsPlugin/regions.yml. It follows each
// player's position (join, move, teleport) and fires the quit and join region events as they change.
package net.drasavel.bukkit.service.world.region;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.api.region.PlayerJoinRegionEvent;
import net.drasavel.bukkit.api.region.PlayerQuitRegionEvent;
import net.drasavel.bukkit.api.region.Region;
import net.drasavel.bukkit.api.region.RegionService;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.springframework.stereotype.Service;

@Service
public class DefaultRegionService implements RegionService, Listener {
    private static final String INSIDE = "regions.inside";

    private final Map<String, ConfigurableRegion> regions = new ConcurrentHashMap<>();
    private BukkitConfig config;

    @PostConstruct
    public void load() {
        config = new BukkitConfig(new File(LibsPlugin.getInstance().getDataFolder(), "regions.yml"));
        for (String name : config.getKeys("regions")) regions.put(name, new ConfigurableRegion(config, name));
    }

    public BukkitConfig getConfig() { return config; }
    public ConfigurableRegion getRegion(String name) { return regions.get(name); }

    public void registerRegion(ConfigurableRegion region) {
        regions.put(region.getName(), region);
        region.save();
    }

    public List<Region> getRegions(Location location) {
        List<Region> list = new ArrayList<>();
        for (ConfigurableRegion region : regions.values()) if (region.contains(location)) list.add(region);
        return list;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onJoin(PlayerJoinEvent event) { update(Session.getSession(event.getPlayer()), event.getPlayer().getLocation()); }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) { update(Session.getSession(event.getPlayer()), event.getTo()); }

    private void update(Session session, Location to) {
        Set<Region> before = session.getMetadata(INSIDE);
        if (before == null) before = new HashSet<>();
        Set<Region> now = new HashSet<>(getRegions(to));
        session.setMetadata(INSIDE, now);
        // Entered regions first, then left ones.
        for (Region region : now) {
            if (!before.contains(region)) Bukkit.getPluginManager().callEvent(new PlayerJoinRegionEvent(region, session));
        }
        for (Region region : before) {
            if (!now.contains(region)) Bukkit.getPluginManager().callEvent(new PlayerQuitRegionEvent(region, session, to));
        }
    }
}
