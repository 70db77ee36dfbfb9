// Library stand-in: the library's custom entities.
package net.drasavel.bukkit.util;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;

public enum MyEntityType {
    /** An invisible armour stand, a hologram line shown by packets. */
    InvisiblyArmorStand;

    public NMSEntity createNewEntity(Location location) { return new NMSEntity(new ArmorStand(location)); }
}
