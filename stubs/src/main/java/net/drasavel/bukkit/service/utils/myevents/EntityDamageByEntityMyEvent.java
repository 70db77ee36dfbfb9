// Library stand-in: the library's view of entity-on-entity damage, with a projectile's shooter as the
// damager. It is fired for every EntityDamageByEntityEvent; cancelling it cancels the damage.
package net.drasavel.bukkit.service.utils.myevents;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.CancellableEvent;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class EntityDamageByEntityMyEvent extends CancellableEvent {
    private final Entity entity;
    private final Entity damager;

    public EntityDamageByEntityMyEvent(Entity entity, Entity damager) {
        this.entity = entity;
        this.damager = damager;
    }

    public Entity getEntity() { return entity; }
    public Entity getDamager() { return damager; }

    public static class Wrapper implements Listener {
        @EventHandler(priority = EventPriority.LOW)
        public void on(EntityDamageByEntityEvent event) {
            Entity damager = event.getDamager();
            if (damager instanceof Projectile && ((Projectile) damager).getShooter() instanceof Entity) {
                damager = (Entity) ((Projectile) damager).getShooter();
            }
            EntityDamageByEntityMyEvent my = new EntityDamageByEntityMyEvent(event.getEntity(), damager);
            Bukkit.getPluginManager().callEvent(my);
            if (my.isCancelled()) event.setCancelled(true);
        }
    }
}
