// Host stand-in: a firework rocket; setting its meta shows the effects to the players near it.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.meta.FireworkMeta;

public class Firework extends Entity {
    private FireworkMeta meta = new FireworkMeta();

    public Firework(Location location) { super(location); }

    @Override
    public EntityType getType() { return EntityType.FIREWORK; }

    public FireworkMeta getFireworkMeta() { return meta.clone(); }

    public void setFireworkMeta(FireworkMeta meta) {
        this.meta = meta.clone();
        show(this + " with " + meta.getEffects());
    }
}
