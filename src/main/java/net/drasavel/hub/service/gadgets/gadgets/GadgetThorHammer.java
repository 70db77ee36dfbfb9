/*
 * Thor's hammer gadget: using the golden axe, at most once per 120-tick cooldown, strikes harmless
 * lightning on the block the player looks at within 20 blocks and draws five smoke rings around
 * it. It then launches nearby players upward with an action-bar message and an anvil sound. Unlike
 * the other gadgets here, it does not cancel the interaction event and does not override select or
 * deselect.
 */
package net.drasavel.hub.service.gadgets.gadgets;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.utils.myevents.SessionInteractMyEvent;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.bukkit.util.ParticleUtils;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.bukkit.util.WorldUtils;
import net.drasavel.core.api.Message;
import net.drasavel.hub.service.gadgets.Gadget;
import net.drasavel.hub.service.gadgets.GadgetType;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 Молот Тора
 */
@SuppressWarnings("deprecation")
public class GadgetThorHammer extends Gadget
{
    public GadgetType getType()
    {
        return GadgetType.THOR_HAMMER;
    }

    public ItemStack getItemStack()
    {
        return new ItemStack(MaterialUtils.getMaterial("GOLD_AXE"));
    }

    public void onInteract(SessionInteractMyEvent event)
    {
        Player player = event.getPlayer();
        if (player.getCooldown(Material.GOLD_AXE) == 0) {
            player.setCooldown(Material.GOLD_AXE, 120);
            // A null set of transparent materials means only air is looked through. When nothing
            // solid is in range, the block at the 20-block limit becomes the target.
            Location target = player.getTargetBlock(null, 20).getLocation();
            player.getWorld().strikeLightningEffect(target);
            WorldUtils.easyParticles(player.getLocation(), Particle.VILLAGER_ANGRY, true, 0, 0, 0, 10, 0, 0, 0, 0);
            // Five rings with radius rising from 1 to 5 while the last argument falls from 4 to 0.
            ParticleUtils.createCircle(target, Particle.SMOKE_LARGE, 1.0F, 4.0D);
            ParticleUtils.createCircle(target, Particle.SMOKE_LARGE, 2.0F, 3.0D);
            ParticleUtils.createCircle(target, Particle.SMOKE_LARGE, 3.0F, 2.0D);
            ParticleUtils.createCircle(target, Particle.SMOKE_LARGE, 4.0F, 1.0D);
            ParticleUtils.createCircle(target, Particle.SMOKE_LARGE, 5.0F, 0.0D);

            // The search box is 5 blocks on each axis around the player, not around the lightning
            // target.
            for (Entity entity : player.getNearbyEntities(5, 5, 5)) {
                if (entity.getType() == EntityType.PLAYER) {
                    Player targetPlayer = (Player) entity;
                    if(targetPlayer.getName().equals(player.getName())){
                        return;
                    }
                    // A block's location has yaw and pitch 0, so target.getDirection() is (0, 0,
                    // 1). For a victim facing level along +z, (0,0,1) minus (0,0,1) plus (0,2,0)
                    // gives a straight upward launch of (0,2,0).
                    targetPlayer.setVelocity(targetPlayer.getLocation().getDirection().subtract(target.getDirection()).add(new Vector(0, 2, 0)));
                    PlayerUtils.sendActionBar(targetPlayer, Message.getTranslation("gadget.thorhammer.furious", Session.getSession(targetPlayer).getLang()));
                    PlayerUtils.playSound(targetPlayer, Sound.BLOCK_ANVIL_FALL);
                }
            }
        }
    }
}
