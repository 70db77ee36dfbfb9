/*
 * Turns one configured spawn entry into live entities. The constructor splits the entry once. Each
 * spawn call then creates that many mobs at one location: snowmen, wolves and zombies go through
 * the custom mob classes, and every other type is spawned directly by the world. The returned list
 * holds each spawned mob's whole mount stack, so riders and vehicles are tracked along with the
 * mob.
 */
package net.drasavel.hub.service.mobarena;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.hub.service.mobarena.mobs.Grinch;
import net.drasavel.hub.service.mobarena.mobs.Snowman;
import net.drasavel.hub.service.mobarena.mobs.Wolf;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.Vector;

/**
 * Parses one spawn entry of the form TYPE:amount[:health]. For example, "SKELETON:10:40" spawns ten
 * skeletons, each with 40 max and current health.
 */
class EntityData {
    private static final Random random = new Random();
    private final EntityType type;
    private final int amount;
    /**
     * A value of -1 means no health was given, and spawn then leaves the mob's own health
     * untouched.
     */
    private int health = -1;

    EntityData(String data) {
        String[] settings = data.split(":");
        // An unknown type name makes valueOf throw IllegalArgumentException.
        this.type = EntityType.valueOf(settings[0].toUpperCase());
        // An entry with no amount, such as "PIG", fails here with ArrayIndexOutOfBoundsException.
        this.amount = Integer.parseInt(settings[1]);
        if (settings.length > 2) this.health = Integer.parseInt(settings[2]);
    }

    List<Entity> spawn(Location loc) {
        List<Entity> entities = new LinkedList<>();
        Entity bukkitEntity;
        for (int i = 0; i < this.amount; i++) {
            if (this.type == EntityType.SNOWMAN) {
                bukkitEntity = new Snowman(loc).getBukkitEntity();
            } else if (this.type == EntityType.WOLF) {
                bukkitEntity = new Wolf(loc).getBukkitEntity();
            } else if (this.type == EntityType.ZOMBIE) {
                bukkitEntity = new Grinch(loc).getBukkitEntity();
            } else {
                bukkitEntity = loc.getWorld().spawnEntity(loc, this.type);
            }
            if (this.health != -1 && bukkitEntity instanceof LivingEntity) {
                LivingEntity livingEntity = (LivingEntity) bukkitEntity;
                // The max health is raised before setHealth, because Bukkit rejects a health value
                // above the current maximum.
                livingEntity.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(this.health);
                livingEntity.setHealth(this.health);
            }
            // Each horizontal component lies in [-0.5, 0.5), which scatters mobs that spawn at the
            // same point.
            bukkitEntity.setVelocity(new Vector(random.nextDouble() - 0.5, 0.0D, random.nextDouble() - 0.5));

            // track the whole mount stack, starting from the lowest vehicle
            Entity root = bukkitEntity;
            while (root.getVehicle() != null) {
                root = root.getVehicle();
            }
            entities.add(root);
            entities.addAll(root.getPassengers());

            // The tag goes on the spawned mob itself, not on the root of its mount stack.
            if ((bukkitEntity.getType() == EntityType.MAGMA_CUBE) || (bukkitEntity.getType() == EntityType.SLIME)) {
                bukkitEntity.setMetadata("mobarena", new FixedMetadataValue(LibsPlugin.getInstance(), 1));
            }
        }
        return entities;
    }
}
