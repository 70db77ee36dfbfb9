// Library stand-in: version-specific helpers. Packets reach only the given players (printed for them);
// spawned client-side entities are remembered by the viewer so the console can use them.
package net.drasavel.bukkit.util;

import java.util.Collection;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class NMS {
    private static final Sender sender = new Sender();
    private static final Manager manager = new Manager();

    private NMS() {
    }

    public static Sender getSender() { return sender; }

    public static Manager getManager() { return manager; }

    public static class Sender {
        public void sendParticle(Player viewer, Particle particle, boolean longDistance, double x, double y, double z,
                                 int count, double offsetX, double offsetY, double offsetZ, double speed) {
            viewer.print("particle", String.format(Locale.ROOT, "%s x%d at (%.2f, %.2f, %.2f)", particle, count, x, y, z));
        }

        public void sendSpawnEntity(Player viewer, Entity entity) {
            viewer.addClientEntity(entity);
            viewer.print("entity", "spawn #" + entity.getEntityId() + " " + entity.getType() + " at " + entity.getLocation()
                    + (entity.getCustomName() == null ? "" : " \"" + entity.getCustomName() + "\"")
                    + (entity instanceof Player && ((Player) entity).getSkin() != null ? " skin " + ((Player) entity).getSkin() : ""));
        }

        public void sendBlockChange(Collection<Player> viewers, Location location, Material material, byte data) {
            viewers.forEach(v -> sendBlockChange(v, location, material, data));
        }

        public void sendBlockChange(Player viewer, Location location, Material material, byte data) {
            viewer.print("block change", material + ":" + data + " at " + location);
        }

        public void sendPlayerUseBed(Collection<Player> viewers, Player sleeper, Location bed) {
            viewers.forEach(v -> v.print("use bed", sleeper.getName() + " at " + bed));
        }

        public void sendEntityAnimation(Collection<Player> viewers, Player player, int animationId) {
            viewers.forEach(v -> v.print("animation", player.getName() + " " + animationId));
        }

        public void sendLookEntity(Player viewer, Entity entity) {
            viewer.print("entity", "look #" + entity.getEntityId() + " yaw " + entity.getLocation().getYaw());
        }

        public void sendHeadRotationEntity(Player viewer, Entity entity) {
            viewer.print("entity", "head rotation #" + entity.getEntityId() + " yaw " + entity.getLocation().getYaw());
        }

        public void sendDestroyEntity(Player viewer, Entity entity) {
            if (entity == null) return;
            viewer.removeClientEntity(entity);
            viewer.print("entity", "destroy #" + entity.getEntityId());
        }
    }

    public static class Manager {
        public ItemStack fixItem(ItemStack item) { return item == null ? null : item.clone(); }

        /** Adds a made entity to its world; an item raises ItemSpawnEvent first and stays out if it is cancelled. */
        public void addEntityToWorld(Entity entity) {
            if (entity instanceof Item) {
                ItemSpawnEvent event = new ItemSpawnEvent((Item) entity);
                Bukkit.getPluginManager().callEvent(event);
                if (event.isCancelled()) return;
            }
            entity.getWorld().add(entity);
        }

        /** Moves the entity without a teleport event. */
        public void setLocation(Entity entity, Location location) { entity.move(location); }

        /** Puts the skin's textures value on the head item. */
        public void setSkinHead(ItemStack head, String texturesValue) {
            ItemMeta meta = head.getItemMeta();
            meta.setSkin(texturesValue);
            head.setItemMeta(meta);
        }
    }
}
