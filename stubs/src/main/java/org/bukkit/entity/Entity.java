// Host stand-in: an entity of a stand-in world: id, position and velocity; no physics.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

public abstract class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();

    private final int entityId = IDS.incrementAndGet();
    protected Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private boolean dead, onGround;
    private String customName;
    private final List<Entity> passengers = new CopyOnWriteArrayList<>();
    private volatile Entity vehicle;
    private final Map<String, List<MetadataValue>> metadata = new ConcurrentHashMap<>();

    public Entity(Location location) {
        this.location = location.clone();
        this.onGround = standsOnBlock(location);
    }

    public abstract EntityType getType();

    /** The bounding box: width (x and z) and height above the location. */
    public double getWidth() { return 0.6; }
    public double getHeight() { return 1.8; }

    public int getEntityId() { return entityId; }
    public String getCustomName() { return customName; }
    public void setCustomName(String name) { customName = name; }
    /** The custom name is shown whenever it is set. */
    public void setCustomNameVisible(boolean visible) { }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public Vector getVelocity() { return velocity.clone(); }
    public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }
    public boolean isDead() { return dead; }
    public boolean isValid() { return !dead; }

    public List<Entity> getPassengers() { return new ArrayList<>(passengers); }
    public Entity getVehicle() { return vehicle; }

    public boolean addPassenger(Entity passenger) {
        if (passenger.vehicle != null) passenger.leaveVehicle();
        passenger.vehicle = this;
        passengers.add(passenger);
        show(passenger + " rides " + this);
        return true;
    }

    public boolean removePassenger(Entity passenger) {
        if (!passengers.remove(passenger)) return false;
        passenger.vehicle = null;
        show(passenger + " dismounts " + this);
        return true;
    }

    public boolean leaveVehicle() {
        Entity v = vehicle;
        return v != null && v.removePassenger(this);
    }

    /** Stand-in output: tells the players near this entity what happened to it. */
    protected void show(String text) { getWorld().show(getLocation(), "world", text); }

    public void setMetadata(String key, MetadataValue value) { metadata.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(value); }
    public List<MetadataValue> getMetadata(String key) { return metadata.getOrDefault(key, List.of()); }
    public boolean hasMetadata(String key) { return metadata.containsKey(key); }
    public void removeMetadata(String key, Plugin plugin) { metadata.remove(key); }

    /** The entities (players included) within the box around this entity, this one excluded. */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> list = getWorld().getNearbyEntities(location, x, y, z);
        list.remove(this);
        return list;
    }

    @Override
    public String toString() { return getType() + "#" + entityId; }

    public void remove() {
        dead = true;
        getWorld().getEntities().remove(this);
    }

    /** As the client reports it with its movement, before the move event. */
    public boolean isOnGround() { return onGround; }

    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    /** Stand-in: whether a solid block is right under the location. */
    public static boolean standsOnBlock(Location l) {
        return l.getWorld().getType(l.getBlockX(), (int) Math.ceil(l.getY()) - 1, l.getBlockZ()).isSolid();
    }

    /** Stand-in: sets the position without any event or output, as a client's own movement does. */
    public void move(Location to) { location = to.clone(); }

    public boolean teleport(Location to) {
        location = to.clone();
        return true;
    }
}
