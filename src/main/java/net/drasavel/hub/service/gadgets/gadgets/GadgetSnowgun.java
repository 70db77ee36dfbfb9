/*
 * Snowball-gun gadget: each use of its iron spade item cancels the interaction and, unless the
 * item is on cooldown, fires a snowball from the player with a high-pitched burp sound. select and
 * deselect only forward to Gadget.
 */
package net.drasavel.hub.service.gadgets.gadgets;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.utils.myevents.SessionInteractMyEvent;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.hub.service.gadgets.Gadget;
import net.drasavel.hub.service.gadgets.GadgetType;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.inventory.ItemStack;

/**
 Гаджет, стреляющий снежками
 */
@SuppressWarnings("deprecation")
public class GadgetSnowgun extends Gadget
{
    public GadgetType getType()
    {
        return GadgetType.SNOWGUN;
    }

    public ItemStack getItemStack()
    {
        return new ItemStack(MaterialUtils.getMaterial("IRON_SPADE"));
    }

    public void onInteract(SessionInteractMyEvent event)
    {
        Session session = Session.getSession(event.getPlayer());
        Player player = session.getPlayer();

        // The interaction is cancelled on every use, including the ones that the cooldown below
        // stops from firing.
        event.setCancelled(true);
        if (player.getCooldown(MaterialUtils.getMaterial("IRON_SPADE")) == 0) {
            // A 3-tick cooldown limits fire to one snowball every 3 ticks, about 6.7 shots per
            // second at 20 ticks per second.
            player.setCooldown(MaterialUtils.getMaterial("IRON_SPADE"), 3);
            player.launchProjectile(Snowball.class);
            player.getWorld().playSound(player.getEyeLocation(), Sound.ENTITY_PLAYER_BURP, 1.0F, 2.0F);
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
