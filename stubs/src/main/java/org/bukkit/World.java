// Host stand-in: a flat world (grass at y=64, air elsewhere) whose blocks can be set, and its entities.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.block.Block;
import org.bukkit.entity.Chicken;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.MagmaCube;
import org.bukkit.entity.Player;
import org.bukkit.entity.Slime;
import org.bukkit.entity.Snowman;
import org.bukkit.entity.Wolf;
import org.bukkit.entity.Zombie;

public class World {
    private final String name;
    private final Map<String, Material> blocks = new ConcurrentHashMap<>();
    private final List<Entity> entities = new CopyOnWriteArrayList<>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }
    public Location getSpawnLocation() { return new Location(this, 0.5, 65, 0.5); }
    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }
    public List<Entity> getEntities() { return entities; }

    /** The stand-in world keeps every chunk loaded. */
    public boolean isChunkLoaded(int x, int z) { return true; }

    public Chunk getChunkAt(Location l) { return new Chunk(this, l.getBlockX() >> 4, l.getBlockZ() >> 4); }

    public Material getType(int x, int y, int z) {
        return blocks.getOrDefault(x + ":" + y + ":" + z, y == 64 ? Material.GRASS_BLOCK : Material.AIR);
    }

    public void setType(int x, int y, int z, Material type) { blocks.put(x + ":" + y + ":" + z, type); }

    /** The players of this world within 48 blocks of the location. */
    public List<Player> getPlayersNear(Location l) {
        List<Player> near = new ArrayList<>();
        for (Player p : Bukkit.getOnlinePlayers()) if (p.getWorld() == this && p.getLocation().distance(l) <= 48) near.add(p);
        return near;
    }

    /** Stand-in output: tells the players near the location what happened there. */
    public void show(Location l, String kind, String text) { getPlayersNear(l).forEach(p -> p.print(kind, text)); }

    /** The entities (players included) whose bounding box meets the box of half-sizes x, y, z around the location. */
    public List<Entity> getNearbyEntities(Location l, double x, double y, double z) {
        List<Entity> list = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            Location o = e.getLocation();
            double w = e.getWidth() / 2;
            if (Math.abs(o.getX() - l.getX()) <= x + w && Math.abs(o.getZ() - l.getZ()) <= z + w
                    && l.getY() + y >= o.getY() && l.getY() - y <= o.getY() + e.getHeight()) list.add(e);
        }
        return list;
    }

    private List<Entity> getAllEntities() {
        List<Entity> all = new ArrayList<>(entities);
        for (Player p : Bukkit.getOnlinePlayers()) if (p.getWorld() == this) all.add(p);
        return all;
    }

    public void playSound(Location l, Sound sound, float volume, float pitch) { show(l, "sound", sound.name()); }

    public void strikeLightningEffect(Location l) { show(l, "world", "lightning at " + l); }

    public boolean createExplosion(Location l, float power, boolean setFire, boolean breakBlocks) {
        show(l, "world", "explosion of power " + power + " at " + l + (setFire ? ", fire" : "") + (breakBlocks ? ", blocks broken" : ""));
        return true;
    }

    /** Spawns a mob of the type into this world. */
    public Entity spawnEntity(Location l, EntityType type) {
        switch (type) {
            case CHICKEN: return spawn(l, Chicken.class);
            case ZOMBIE: return spawn(l, Zombie.class);
            case SNOWMAN: return spawn(l, Snowman.class);
            case WOLF: return spawn(l, Wolf.class);
            case SLIME: return spawn(l, Slime.class);
            case MAGMA_CUBE: return spawn(l, MagmaCube.class);
            case HORSE: return spawn(l, org.bukkit.entity.Horse.class);
            default: return add(new Creature(l, type));
        }
    }

    /** Spawns an entity of the given class (those the plug-in spawns) into this world. */
    public <T extends Entity> T spawn(Location l, Class<T> type) {
        T entity;
        try {
            entity = type.getConstructor(Location.class).newInstance(l);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName(), e);
        }
        return add(entity);
    }

    /** Puts a made entity into this world and shows it, with its custom name if it has one. */
    public <T extends Entity> T add(T entity) {
        entities.add(entity);
        show(entity.getLocation(), "world", "spawned " + entity + " at " + entity.getLocation()
                + (entity.getCustomName() == null ? "" : " \"" + entity.getCustomName() + "\""));
        return entity;
    }
}
