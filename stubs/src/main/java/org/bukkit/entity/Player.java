// Host stand-in: a connected player. What the client would receive is printed, one line each, prefixed by
// the player's name, and kept in getReceived() for tests.
package org.bukkit.entity;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.Sound;
import org.bukkit.WeatherType;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.util.Vector;

public class Player extends HumanEntity {
    private final String name;
    private final Set<String> permissions;
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<Integer, Entity> clientEntities = new ConcurrentHashMap<>();
    private final Map<Material, Long> cooldowns = new ConcurrentHashMap<>();
    private final InventoryView ownView;
    private InventoryView openInventory;
    private boolean online = true, allowFlight, flying, sneaking;
    private GameMode gameMode = GameMode.SURVIVAL;
    private float walkSpeed = 0.2f;
    private float exp;
    private int foodLevel = 20;
    private final Scoreboard scoreboard = new Scoreboard(this);
    private String skin;

    /** permissions: the server's grants for this name, kept across joins; "*" stands for operator. */
    public Player(String name, Location location, Set<String> permissions) {
        super(location);
        this.name = name;
        this.permissions = permissions;
        this.ownView = new InventoryView(this, new Inventory(0, "Crafting", InventoryType.CRAFTING), inventory);
    }

    /** Stand-in output: one line of what this player's client receives. */
    public void print(String kind, String text) {
        String line = kind + ": " + text;
        received.add(line);
        Bukkit.getServer().print(name + " " + line);
    }

    public List<String> getReceived() { return received; }

    /** Stand-in output: the inventory slots whose item changed since the last tick. */
    public void showInventoryChanges() {
        inventory.changes().forEach((slot, item) -> {
            print("slot " + slot, item == null ? "empty" : item.describe());
            // A map in the inventory makes the server send that map's (here blank) data.
            if (item != null && item.getType() == Material.MAP) {
                ProtocolLibrary.getProtocolManager().sendServerPacket(this,
                        new PacketContainer(PacketType.Play.Server.MAP, List.of((int) item.getDurability()), "blank map"));
            }
        });
    }

    /** Stand-in: entities this client was sent by packets only (not in the world). */
    public void addClientEntity(Entity entity) { clientEntities.put(entity.getEntityId(), entity); }
    public void removeClientEntity(Entity entity) { if (entity != null) clientEntities.remove(entity.getEntityId()); }
    public Entity getClientEntity(int id) { return clientEntities.get(id); }

    @Override
    public EntityType getType() { return EntityType.PLAYER; }

    public String getName() { return name; }
    public String getDisplayName() { return name; }
    public void setOnline(boolean online) { this.online = online; }
    public boolean isOp() { return permissions.contains("*"); }

    @Override
    public boolean hasPermission(String permission) { return isOp() || permissions.contains(permission); }

    @Override
    public void sendMessage(String message) { print("chat", message); }

    /**
     * No AsyncPlayerChatEvent or PlayerCommandPreprocessEvent fires here, unlike Bukkit's chat,
     * which runs the text through them as if the player had typed it.
     */
    public void chat(String text) {
        if (text.startsWith("/")) {
            Bukkit.dispatchCommand(this, text.substring(1));
        } else {
            Bukkit.getOnlinePlayers().forEach(p -> p.sendMessage("<" + name + "> " + text));
        }
    }

    public GameMode getGameMode() { return gameMode; }

    /**
     * No PlayerGameModeChangeEvent fires here, unlike Bukkit, which fires it before the change.
     */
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
    public void setPlayerWeather(WeatherType type) { print("weather", type.name()); }
    public void resetPlayerWeather() { print("weather", "server's"); }

    /** Ticks left of the material's item cooldown. */
    public int getCooldown(Material material) {
        Long until = cooldowns.get(material);
        return until == null ? 0 : (int) Math.max(0, until - Bukkit.getScheduler().getCurrentTick());
    }

    public void setCooldown(Material material, int ticks) { cooldowns.put(material, Bukkit.getScheduler().getCurrentTick() + ticks); }

    /** The first non-air block in the look direction within maxDistance, else the last one checked. */
    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        Location at = getEyeLocation();
        Vector step = at.getDirection().multiply(0.25);
        for (int i = 0; i < maxDistance * 4; i++) {
            at.add(step);
            Material type = at.getBlock().getType();
            if (transparent == null ? type != Material.AIR : !transparent.contains(type)) break;
        }
        return at.getBlock();
    }
    public float getExp() { return exp; }
    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int foodLevel) { this.foodLevel = foodLevel; }
    public Scoreboard getScoreboard() { return scoreboard; }
    /**
     * The item is ignored here, unlike Bukkit, which puts it on the cursor.
     */
    public void setItemOnCursor(ItemStack item) {
    }

    /** Stand-in: the server would write the player file; the stand-in keeps players in memory only. */
    public void saveData() {
    }

    /** A player's death: PlayerDeathEvent, then a respawn at the world spawn with full health. */
    @Override
    protected void die() {
        // The respawn follows at once with no PlayerRespawnEvent, unlike the game, where the
        // player stays dead until the client asks to respawn, which fires that event.
        Bukkit.getPluginManager().callEvent(new PlayerDeathEvent(this, new ArrayList<>()));
        print("death", "respawned");
        setHealth(getMaxHealth());
        teleport(getWorld().getSpawnLocation());
    }
    /**
     * No range check here, unlike Bukkit, which throws IllegalArgumentException outside 0 to 1.
     */
    public void setExp(float exp) { this.exp = exp; }

    /** Stand-in for the profile's skin textures value (NPC bodies). */
    public String getSkin() { return skin; }
    public void setSkin(String skin) { this.skin = skin; }

    public void setWalkSpeed(float walkSpeed) {
        // No range check here, unlike Bukkit, which throws IllegalArgumentException for a speed
        // outside -1 to 1.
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
        if (!online) return false;
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), to.clone());
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        super.teleport(to);
        print("teleport", to.toString());
        return true;
    }

    /**
     * Does nothing here, unlike Bukkit, which sets the player's gliding state.
     */
    public void setGliding(boolean gliding) {
    }

    /**
     * Location, volume and pitch are ignored here, unlike Bukkit, which plays the sound at that
     * location with them.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        print("sound", sound.name());
    }

    public PlayerInventory getInventory() { return inventory; }
    /** The open menu's view, or the player's own inventory view (raw slot = inventory slot). */
    public InventoryView getOpenInventory() { return openInventory != null ? openInventory : ownView; }

    public InventoryView openInventory(Inventory top) {
        if (openInventory != null) closeInventory();
        InventoryView view = new InventoryView(this, top, inventory);
        InventoryOpenEvent event = new InventoryOpenEvent(view);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return null;
        openInventory = view;
        showInventory();
        return openInventory;
    }

    /** Stand-in output: the open inventory's title and its non-empty slots. */
    public void showInventory() {
        Inventory top = getOpenInventory().getTopInventory();
        print("inventory", top.getTitle());
        for (int i = 0; i < top.getSize(); i++) {
            ItemStack item = top.getItem(i);
            if (item != null) print("  slot " + i, item.describe());
        }
    }

    public void closeInventory() {
        InventoryView view = openInventory;
        if (view == null) return;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
        openInventory = null;
        print("inventory", "closed");
    }
}
