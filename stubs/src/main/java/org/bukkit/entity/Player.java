// Host stand-in: a connected player. What the client would receive is printed, one line each, prefixed by
// the player's name, and kept in getReceived() for tests.
package org.bukkit.entity;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.util.Vector;

public class Player extends HumanEntity {
    private final String name;
    private final UUID uuid;
    private final Set<String> permissions;
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final PlayerInventory inventory = new PlayerInventory(this);
    private InventoryView openInventory;
    private boolean online = true, allowFlight, flying, sneaking;
    private GameMode gameMode = GameMode.SURVIVAL;
    private float walkSpeed = 0.2f;

    /** permissions: the server's grants for this name, kept across joins; "*" stands for operator. */
    public Player(String name, Location location, Set<String> permissions) {
        super(location);
        this.name = name;
        this.permissions = permissions;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
    }

    /** Stand-in output: one line of what this player's client receives. */
    public void print(String kind, String text) {
        String line = kind + ": " + text;
        received.add(line);
        Bukkit.getServer().print(name + " " + line);
    }

    public List<String> getReceived() { return received; }

    public String getName() { return name; }
    public String getDisplayName() { return name; }
    public UUID getUniqueId() { return uuid; }
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    public boolean isOp() { return permissions.contains("*"); }

    @Override
    public boolean hasPermission(String permission) { return isOp() || permissions.contains(permission); }

    @Override
    public void sendMessage(String message) { print("chat", message); }

    public void chat(String text) {
        if (text.startsWith("/")) {
            Bukkit.dispatchCommand(this, text.substring(1));
        } else {
            Bukkit.getOnlinePlayers().forEach(p -> p.sendMessage("<" + name + "> " + text));
        }
    }

    public GameMode getGameMode() { return gameMode; }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
        print("game mode", gameMode.name());
    }

    public boolean getAllowFlight() { return allowFlight; }

    public void setAllowFlight(boolean allowFlight) {
        this.allowFlight = allowFlight;
        if (!allowFlight) flying = false;
        print("allow flight", String.valueOf(allowFlight));
    }

    public boolean isFlying() { return flying; }
    public void setFlying(boolean flying) { this.flying = flying; }
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
    public float getWalkSpeed() { return walkSpeed; }

    public void setWalkSpeed(float walkSpeed) {
        this.walkSpeed = walkSpeed;
        print("walk speed", String.valueOf(walkSpeed));
    }

    @Override
    public void setVelocity(Vector velocity) {
        super.setVelocity(velocity);
        print("velocity", velocity.toString());
    }

    @Override
    public boolean teleport(Location to) {
        super.teleport(to);
        print("teleport", to.toString());
        return true;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        print("sound", sound.name());
    }

    public PlayerInventory getInventory() { return inventory; }
    public InventoryView getOpenInventory() { return openInventory; }

    public InventoryView openInventory(Inventory top) {
        if (openInventory != null) closeInventory();
        openInventory = new InventoryView(this, top, inventory);
        print("inventory", top.getTitle());
        for (int i = 0; i < top.getSize(); i++) {
            ItemStack item = top.getItem(i);
            if (item != null) print("  slot " + i, item.describe());
        }
        return openInventory;
    }

    public void closeInventory() {
        InventoryView view = openInventory;
        if (view == null) return;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
        openInventory = null;
        print("inventory", "closed");
    }
}
