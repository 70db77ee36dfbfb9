// Host stand-in: a projectile. No physics: at launch it follows a straight line (up to 60 blocks) and
// hits the first entity or solid block on it; when it gets there (1.5 blocks a tick), a living entity hit
// takes its damage (EntityDamageByEntityEvent, the projectile as damager), then ProjectileHitEvent fires.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

public abstract class Projectile extends Entity {
    private ProjectileSource shooter;

    public Projectile(Location location) { super(location); }

    @Override
    public double getWidth() { return 0.25; }

    @Override
    public double getHeight() { return 0.25; }

    public ProjectileSource getShooter() { return shooter; }
    public void setShooter(ProjectileSource shooter) { this.shooter = shooter; }

    /** The damage to a living entity hit: none but for arrows. */
    protected double getHitDamage() { return 0; }

    /** Flies along the direction and fires the hit, as the host would after the flight. */
    public void fly(Vector direction) {
        setVelocity(direction.clone().multiply(1.5));
        Location at = getLocation();
        Entity hitEntity = null;
        Block hitBlock = null;
        double travelled = 0;
        while (travelled < 60 && hitEntity == null && hitBlock == null) {
            at.add(direction.clone().multiply(0.25));
            travelled += 0.25;
            for (Entity e : getWorld().getNearbyEntities(at, 0.5, 1, 0.5)) {
                if (e != shooter && !(e instanceof Projectile)) {
                    hitEntity = e;
                    break;
                }
            }
            if (at.getBlock().getType().isSolid()) hitBlock = at.getBlock();
        }
        Entity entity = hitEntity;
        Block block = hitBlock;
        Location end = at.clone();
        Bukkit.getScheduler().runTaskLater(null, () -> {
            move(end);
            show(this + " hit " + (entity != null ? entity : block != null ? "block " + block.getType() : "nothing") + " at " + end);
            if (entity instanceof LivingEntity) ((LivingEntity) entity).damage(getHitDamage(), this);
            Bukkit.getPluginManager().callEvent(new ProjectileHitEvent(this, entity, block));
            if (this instanceof FishHook && shooter instanceof Player && entity != null) {
                Bukkit.getPluginManager().callEvent(new PlayerFishEvent((Player) shooter, entity, PlayerFishEvent.State.CAUGHT_ENTITY));
            }
            remove();
        }, Math.max(1, (long) Math.ceil(travelled / 1.5)));
    }
}
