// Host stand-in: a mob of a given type, which may have a target.
package org.bukkit.entity;

import org.bukkit.Location;

public class Creature extends LivingEntity {
    private final EntityType type;
    private volatile LivingEntity target;

    public Creature(Location location, EntityType type) {
        super(location);
        this.type = type;
    }

    @Override
    public EntityType getType() { return type; }

    public LivingEntity getTarget() { return target; }

    public void setTarget(LivingEntity target) {
        this.target = target;
        if (target instanceof Player) ((Player) target).print("targeted by", toString());
    }
}
