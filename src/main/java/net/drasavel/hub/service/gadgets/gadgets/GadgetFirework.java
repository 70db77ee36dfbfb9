/*
 * Launches a single-effect firework at the user's eye position each time the firework item is
 * used, unless that material is still on its 15-tick cooldown. The cooldown is keyed on the same
 * material as the gadget's item, and the colour comes from the random source inherited from
 * Gadget.
 */
package net.drasavel.hub.service.gadgets.gadgets;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.utils.myevents.SessionInteractMyEvent;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.hub.service.gadgets.Gadget;
import net.drasavel.hub.service.gadgets.GadgetType;

import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;

public class GadgetFirework extends Gadget {
    @Override
    public GadgetType getType() {
        return GadgetType.FIREWORK;
    }

    @Override
    public ItemStack getItemStack() {
        return new ItemStack(MaterialUtils.getMaterial("FIREWORK"));
    }

    @Override
    public void onInteract(SessionInteractMyEvent event) {
        final Session session = Session.getSession(event.getPlayer());
        final Player player = session.getPlayer();
        event.setCancelled(true);
        if (player.getCooldown(MaterialUtils.getMaterial("FIREWORK")) == 0) {
            Location l = player.getEyeLocation();
            Firework fw = player.getWorld().spawn(l, Firework.class);
            FireworkMeta fm = fw.getFireworkMeta();
            // Each of the three colour channels is drawn from 0 to 255 inclusive, so any RGB
            // colour can appear; no burst type is set, so the shape is the builder's default.
            fm.addEffect(FireworkEffect.builder().withColor(Color.fromBGR(random.nextInt(256), random.nextInt(256), random.nextInt(256))).build());
            // getFireworkMeta hands back a copy, so the added effect only reaches the entity once
            // the meta is written back here.
            fw.setFireworkMeta(fm);
            player.setCooldown(MaterialUtils.getMaterial("FIREWORK"), 15);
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
