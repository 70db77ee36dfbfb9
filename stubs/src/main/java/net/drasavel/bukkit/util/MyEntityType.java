// Library stand-in: the library's custom entities.
package net.drasavel.bukkit.util;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Item;

public enum MyEntityType {
    /** An invisible armour stand, a hologram line shown by packets. */
    InvisiblyArmorStand,
    /** A dropped item that never merges with others. */
    NPCItemNotStack,
    /** An arrow that stays where it is, a seat. */
    NPCBenchArrow;

    public NMSEntity createNewEntity(Location location) {
        return new NMSEntity(this == NPCItemNotStack ? new Item(location, null) : this == NPCBenchArrow ? new Arrow(location) : new ArmorStand(location));
    }
}
