/*
 * Fires a tagged snowball from the blaze rod gadget and, when that snowball lands, puts out lava
 * and heart particles and cat sounds at the impact point. The tag written at launch links the
 * launch to the hit handler; it is a metadata key built from the gadget type name and owned by the
 * shared plugin instance. Launches are spaced by a 50-tick cooldown on the blaze rod.
 */
package net.drasavel.hub.service.gadgets.gadgets;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.utils.myevents.SessionInteractMyEvent;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.bukkit.util.WorldUtils;
import net.drasavel.hub.service.gadgets.Gadget;
import net.drasavel.hub.service.gadgets.GadgetType;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;

public class GadgetMeowgun extends Gadget {
    @Override
    public GadgetType getType() {
        return GadgetType.MEOWGUN;
    }

    @Override
    public ItemStack getItemStack() {
        return new ItemStack(MaterialUtils.getMaterial("BLAZE_ROD"));
    }

    @Override
    public void onInteract(SessionInteractMyEvent event) {
        final Session session = Session.getSession(event.getPlayer());
        final Player player = session.getPlayer();
        event.setCancelled(true);
        if (player.getCooldown(MaterialUtils.getMaterial("BLAZE_ROD")) == 0) {
            player.setCooldown(MaterialUtils.getMaterial("BLAZE_ROD"), 50);
            Snowball ball = player.launchProjectile(Snowball.class);
            // Without this tag the hit handler would ignore the ball, as it ignores every other
            // snowball.
            ball.setMetadata("gadget." + getType().name(), new FixedMetadataValue(LibsPlugin.getInstance(), true));


        }
    }

    @Override
    public void select(Session session) {
        super.select(session);
    }

    @Override
    public void deselect(Session session) {
        super.deselect(session);
    }

    @EventHandler
    public void on(ProjectileHitEvent e){
        Projectile projectile = e.getEntity();
        // Both checks are needed because the listener receives every projectile hit; only
        // snowballs carrying this gadget's key go on.
        if (projectile.getType() != EntityType.SNOWBALL || !projectile.hasMetadata("gadget." + getType().name())) return;

        Location location = projectile.getLocation();
        WorldUtils.easyParticles(location, Particle.LAVA, true, 0d, 0d, 0d, 20, 0.5d, 0.5d, 0.5d, 1d);
        WorldUtils.easyParticles(location, Particle.HEART, true, 0d, 0d, 0d, 20, 0.5d, 0.5d, 0.5d, 1d);

        // A volume above 1 widens the range at which the sound is heard; the three identical calls
        // all play in the same tick.
        location.getWorld().playSound(location, Sound.ENTITY_CAT_AMBIENT, 1.5f, 1f);
        location.getWorld().playSound(location, Sound.ENTITY_CAT_AMBIENT, 1.5f, 1f);
        location.getWorld().playSound(location, Sound.ENTITY_CAT_AMBIENT, 1.5f, 1f);
    }

}
