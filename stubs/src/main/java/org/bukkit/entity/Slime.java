// Host stand-in: a slime; when it dies it splits (SlimeSplitEvent) into that many small slimes.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.entity.SlimeSplitEvent;

public class Slime extends Creature {
    public Slime(Location location) { this(location, EntityType.SLIME); }

    protected Slime(Location location, EntityType type) { super(location, type); }

    @Override
    protected void die() {
        super.die();
        if (!isDead()) return;
        SlimeSplitEvent event = new SlimeSplitEvent(this, 2);
        Bukkit.getPluginManager().callEvent(event);
        for (int i = 0; i < event.getCount(); i++) getWorld().spawnEntity(getLocation(), getType());
    }
}
