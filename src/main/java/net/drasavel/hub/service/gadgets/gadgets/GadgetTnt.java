/*
 * TNT gadget: using the TNT item cancels the interaction and, unless the item is on its 15-tick
 * cooldown, sets off a power-3 explosion at the player's eyes. select and deselect only forward to
 * Gadget.
 */
package net.drasavel.hub.service.gadgets.gadgets;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.utils.myevents.SessionInteractMyEvent;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.hub.service.gadgets.Gadget;
import net.drasavel.hub.service.gadgets.GadgetType;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

@SuppressWarnings("deprecation")
public class GadgetTnt extends Gadget
{
    public GadgetType getType()
    {
        return GadgetType.TNT;
    }

    public ItemStack getItemStack()
    {
        return new ItemStack(MaterialUtils.getMaterial("TNT"));
    }

    public void onInteract(SessionInteractMyEvent event)
    {
        Session session = Session.getSession(event.getPlayer());
        Player player = session.getPlayer();
        event.setCancelled(true);
        if (player.getCooldown(MaterialUtils.getMaterial("TNT")) == 0) {
            player.setCooldown(MaterialUtils.getMaterial("TNT"), 15);
            Location eyeLocation = player.getEyeLocation();
            // The two false flags mean the blast starts no fire and breaks no blocks. It still
            // makes sound and particles, and can hurt and push entities around it, including the
            // user.
            eyeLocation.getWorld().createExplosion(eyeLocation, 3.0F, false, false);
        }
    }

    public void select(Session session)
    {
        super.select(session);
    }

    public void deselect(Session session)
    {
        super.deselect(session);
    }
}
