// Host stand-in: a living entity: health and its maximum, potion effects, equipment, damage and death.
// Death fires EntityDeathEvent (PlayerDeathEvent for players); a player then respawns at the world spawn.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

public abstract class LivingEntity extends Entity implements ProjectileSource {
    private final AttributeInstance maxHealth = new AttributeInstance(20);
    private final Map<PotionEffectType, PotionEffect> effects = new ConcurrentHashMap<>();
    private final EntityEquipment equipment = new EntityEquipment();
    private double health = 20;
    private Player killer;

    public LivingEntity(Location location) { super(location); }

    public double getHealth() { return health; }

    public void setHealth(double health) {
        if (health < 0 || health > getMaxHealth()) throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth() + "(" + health + ")");
        // Health 0 only stores 0 here, unlike Bukkit, where setting it to 0 kills the entity.
        this.health = health;
    }

    public double getMaxHealth() { return maxHealth.getValue(); }

    /**
     * Any attribute gives the max-health instance here, unlike Bukkit, which gives the asked
     * attribute's own instance.
     */
    public AttributeInstance getAttribute(Attribute attribute) { return maxHealth; }

    public EntityEquipment getEquipment() { return equipment; }
    /**
     * The eye height is a fixed 1.62 for every living entity here, unlike the game, where it
     * depends on type and pose.
     */
    public Location getEyeLocation() { return getLocation().add(0, 1.62, 0); }
    public Player getKiller() { return killer; }

    public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }
    public PotionEffect getPotionEffect(PotionEffectType type) { return effects.get(type); }
    public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }

    public boolean addPotionEffect(PotionEffect effect) {
        // Replaces the same type's effect outright, unlike the game, where a weaker effect does
        // not override a stronger one.
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) { effects.remove(type); }

    /** Damage from the damager (null: none): the damage events, then the health, then death at 0. */
    public void damage(double amount, Entity damager) {
        EntityDamageEvent event = damager == null ? new EntityDamageEvent(this, amount) : new EntityDamageByEntityEvent(damager, this, amount);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled() || isDead()) return;
        health = Math.max(0, health - event.getFinalDamage());
        show(this + " health " + health);
        if (health > 0) return;
        Entity source = damager instanceof Projectile && ((Projectile) damager).getShooter() instanceof Entity
                ? (Entity) ((Projectile) damager).getShooter() : damager;
        killer = source instanceof Player ? (Player) source : null;
        die();
    }

    protected void die() {
        EntityDeathEvent death = new EntityDeathEvent(this, new ArrayList<>(), 0);
        Bukkit.getPluginManager().callEvent(death);
        if (death.isCancelled()) return;
        show(this + " died" + (killer == null ? "" : ", killed by " + killer.getName()));
        remove();
    }

    @Override
    public <T extends Projectile> T launchProjectile(Class<? extends T> type) {
        T projectile;
        try {
            projectile = type.getConstructor(Location.class).newInstance(getEyeLocation());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot launch " + type.getSimpleName(), e);
        }
        projectile.setShooter(this);
        projectile.setVelocity(getLocation().getDirection().multiply(1.5));
        ProjectileLaunchEvent event = new ProjectileLaunchEvent(projectile);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return projectile;
        getWorld().getEntities().add(projectile);
        show(this + " launched " + projectile);
        projectile.fly(getLocation().getDirection());
        return projectile;
    }
}
