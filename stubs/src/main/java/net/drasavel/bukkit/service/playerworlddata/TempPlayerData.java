// Library stand-in: a snapshot of a player's state (inventory, armour, extra slots, game mode, health,
// food, potion effects, flight, walk speed) restored by load(); the location is not part of it.
package net.drasavel.bukkit.service.playerworlddata;

import java.util.Collection;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;

public class TempPlayerData {
    private final Player player;
    private ItemStack[] contents, armor, extra;
    private GameMode gameMode;
    private double health;
    private int food;
    private Collection<PotionEffect> effects;
    private boolean allowFlight, flying;
    private float walkSpeed;

    public TempPlayerData(Player player) { this.player = player; }

    public void save() {
        PlayerInventory inv = player.getInventory();
        contents = new ItemStack[inv.getSize()];
        for (int i = 0; i < contents.length; i++) contents[i] = inv.getItem(i);
        armor = inv.getArmorContents();
        extra = inv.getExtraContents();
        gameMode = player.getGameMode();
        health = player.getHealth();
        food = player.getFoodLevel();
        effects = player.getActivePotionEffects();
        allowFlight = player.getAllowFlight();
        flying = player.isFlying();
        walkSpeed = player.getWalkSpeed();
    }

    public void load() {
        PlayerInventory inv = player.getInventory();
        for (int i = 0; i < contents.length; i++) inv.setItem(i, contents[i]);
        inv.setArmorContents(armor);
        inv.setExtraContents(extra);
        player.setGameMode(gameMode);
        player.setHealth(Math.min(health, player.getMaxHealth()));
        player.setFoodLevel(food);
        player.getActivePotionEffects().forEach(e -> player.removePotionEffect(e.getType()));
        effects.forEach(player::addPotionEffect);
        player.setAllowFlight(allowFlight);
        player.setFlying(flying);
        player.setWalkSpeed(walkSpeed);
    }
}
