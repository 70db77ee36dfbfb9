/*
 * Fires an instant beam from the diamond hoe gadget: it plays two sounds, then steps a point out
 * from the shooter's eyes one block at a time, drawing a spark at each step. The beam stops at the
 * first solid block, after 50 steps, or at a player it launches straight up. A 60-tick cooldown on
 * the diamond hoe spaces shots.
 */
package net.drasavel.hub.service.gadgets.gadgets;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.utils.myevents.SessionInteractMyEvent;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.bukkit.util.WorldUtils;
import net.drasavel.hub.service.gadgets.Gadget;
import net.drasavel.hub.service.gadgets.GadgetType;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class GadgetRailgun extends Gadget {
    @Override
    public GadgetType getType() {
        return GadgetType.RAILGUN;
    }

    @Override
    public ItemStack getItemStack() {
        return new ItemStack(MaterialUtils.getMaterial("DIAMOND_HOE"));
    }

    @Override
    public void onInteract(SessionInteractMyEvent event) {
        final Session session = Session.getSession(event.getPlayer());
        if(session.getPlayer().getCooldown(MaterialUtils.getMaterial("DIAMOND_HOE")) == 0){
            session.getPlayer().setCooldown(MaterialUtils.getMaterial("DIAMOND_HOE"), 60);
        session.getPlayer().getWorld().playSound(session.getPlayer().getEyeLocation(), Sound.ENTITY_BLAZE_DEATH, 2.5f, 2f);
        session.getPlayer().getWorld().playSound(session.getPlayer().getEyeLocation(), Sound.ENTITY_GENERIC_EXPLODE, 2.5f, 2f);

        // The direction is a unit vector and is added again after each step, so step i samples the
        // point i+1 blocks from the current eye position, e.g. the 50th step is 50 blocks out.
        Vector vector = session.getPlayer().getEyeLocation().getDirection();
        for (int i = 0; i < 50; i++) {
            Location location = session.getPlayer().getEyeLocation().add(vector);
            WorldUtils.easyParticles(location, Particle.FIREWORKS_SPARK, true, 0, 0, 0, 1, 0, 0, 0, 0);
            // Each step checks a box 0.25 blocks each way around the point, so only entities close
            // to the beam's line are caught.
            for (Entity entity : location.getWorld().getNearbyEntities(location, 0.25, 0.25, 0.25)) {
                // The shooter's own body, which a steep downward beam starts in, is passed through.
                if (entity.getType() == EntityType.PLAYER && entity != session.getPlayer()) {
                    Player player = (Player) entity;
                    Session playerSession = Session.getSession(player);
                    // Players carrying the parkour_user flag are skipped and the beam carries on
                    // past them.
                    if (playerSession.hasMetadata("parkour_user"))
                        continue;
                    // Only the first other player reached is launched; the return ends the beam there.
                    player.setVelocity(new Vector(0, 1.5, 0));
                    return;
                }
            }
            if (location.getBlock().getType().isSolid())
                return;
            vector.add(session.getPlayer().getEyeLocation().getDirection());
        }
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
}
