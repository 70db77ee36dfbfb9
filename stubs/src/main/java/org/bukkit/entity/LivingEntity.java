// Host stand-in: a living entity with health; it can launch projectiles.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.projectiles.ProjectileSource;

public abstract class LivingEntity extends Entity implements ProjectileSource {
    private double health = 20;

    public LivingEntity(Location location) { super(location); }

    public double getHealth() { return health; }
    public void setHealth(double health) { this.health = health; }
    public Location getEyeLocation() { return getLocation().add(0, 1.62, 0); }

    @Override
    public <T extends Projectile> T launchProjectile(Class<? extends T> type) {
        T projectile;
        try {
            projectile = type.getConstructor(Location.class).newInstance(getEyeLocation());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot launch " + type.getSimpleName(), e);
        }
        projectile.setShooter(this);
        ProjectileLaunchEvent event = new ProjectileLaunchEvent(projectile);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return projectile;
        getWorld().getEntities().add(projectile);
        show(this + " launched " + projectile);
        projectile.fly(getLocation().getDirection());
        return projectile;
    }
}
