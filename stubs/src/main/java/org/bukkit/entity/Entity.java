// Host stand-in: an entity of a stand-in world: id, position and velocity; no physics.
package org.bukkit.entity;

import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public abstract class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();

    private final int entityId = IDS.incrementAndGet();
    protected Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private boolean dead, onGround, customNameVisible;
    private String customName;

    public Entity(Location location) {
        this.location = location.clone();
        this.onGround = standsOnBlock(location);
    }

    public abstract EntityType getType();

    public int getEntityId() { return entityId; }
    public String getCustomName() { return customName; }
    public void setCustomName(String name) { customName = name; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public Vector getVelocity() { return velocity.clone(); }
    public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }
    public boolean isDead() { return dead; }
    public boolean isValid() { return !dead; }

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
