/*
 * Gives an end rod gadget that, when used, plays a villager "yes" sound at the user's eyes for
 * everyone nearby, limited by a 3-tick cooldown on the end rod material. The type, item and
 * interaction hook plug into the Gadget base, and select and deselect just defer to it.
 */
package net.drasavel.hub.service.gadgets.gadgets;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.utils.myevents.SessionInteractMyEvent;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.hub.service.gadgets.Gadget;
import net.drasavel.hub.service.gadgets.GadgetType;

import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class GadgetEndrod extends Gadget {
    @Override
    public GadgetType getType() {
        return GadgetType.END_ROD;
    }

    @Override
    public ItemStack getItemStack() {
        return new ItemStack(MaterialUtils.getMaterial("END_ROD"));
    }

    @Override
    public void onInteract(SessionInteractMyEvent event) {
        final Session session = Session.getSession(event.getPlayer());
        final Player player = session.getPlayer();
        // The interaction is cancelled even while on cooldown, so every use is swallowed whether
        // or not a sound plays.
        event.setCancelled(true);
        if (player.getCooldown(MaterialUtils.getMaterial("END_ROD")) == 0) {
            player.setCooldown(MaterialUtils.getMaterial("END_ROD"), 3);

            World world = player.getWorld();

            world.playSound(player.getEyeLocation(), Sound.ENTITY_VILLAGER_YES, 1.0f, 1.0f);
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
