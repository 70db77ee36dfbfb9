// Host stand-in: Bukkit's HumanEntity, what an inventory view belongs to.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public abstract class HumanEntity extends LivingEntity implements CommandSender {
    public HumanEntity(Location location) { super(location); }
}
