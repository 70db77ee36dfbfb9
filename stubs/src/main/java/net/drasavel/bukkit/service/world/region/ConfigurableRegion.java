// Library stand-in: a region kept in the region config under regions.<name> (type and corner points).
package net.drasavel.bukkit.service.world.region;

import java.util.Arrays;
import java.util.List;

import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.api.region.Region;
import net.drasavel.bukkit.api.region.RegionType;

import org.bukkit.Location;

public class ConfigurableRegion implements Region {
    private final BukkitConfig config;
    private final String name;
    private RegionType type = RegionType.CUBE;
    private Location[] points = new Location[0];

    public ConfigurableRegion(BukkitConfig config, String name) {
        this.config = config;
        this.name = name;
        String path = "regions." + name;
        if (config.contains(path + ".type")) type = RegionType.valueOf(config.getString(path + ".type"));
        List<Location> stored = config.getLocationList(path + ".points");
        if (!stored.isEmpty()) points = stored.toArray(new Location[0]);
    }

    @Override
    public String getName() { return name; }

    public RegionType getType() { return type; }
    public void setType(RegionType type) { this.type = type; }
    public void setPoints(Location[] points) { this.points = points.clone(); }

    /** CUBE: inside the box spanned by the first two points (inclusive), in their world. */
    @Override
    public boolean contains(Location l) {
        if (points.length < 2 || !points[0].getWorld().equals(l.getWorld())) return false;
        Location a = points[0], b = points[1];
        return between(l.getX(), a.getX(), b.getX()) && between(l.getY(), a.getY(), b.getY()) && between(l.getZ(), a.getZ(), b.getZ());
    }

    private static boolean between(double v, double p, double q) { return v >= Math.min(p, q) && v <= Math.max(p, q); }

    public void save() {
        config.set("regions." + name + ".type", type.name());
        config.setAndSave("regions." + name + ".points", Arrays.asList(points));
    }

    @Override
    public String toString() { return "Region " + name; }
}
