// Host stand-in: a firework rocket; setting its meta shows the effects to the players near it. It goes off
// after its flight time and leaves the world.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.inventory.meta.FireworkMeta;

public class Firework extends Entity {
    /** The flight of a rocket of power 1, in ticks. */
    private static final long FLIGHT_TICKS = 20;

    private FireworkMeta meta = new FireworkMeta();

    public Firework(Location location) {
        super(location);
        Bukkit.getScheduler().runTaskLater(null, () -> {
            show(this + " went off");
            remove();
        }, FLIGHT_TICKS);
    }

    @Override
    public EntityType getType() { return EntityType.FIREWORK; }

    public FireworkMeta getFireworkMeta() { return meta.clone(); }

    public void setFireworkMeta(FireworkMeta meta) {
        this.meta = meta.clone();
        show(this + " with " + meta.getEffects());
    }
}
