/*
 * Hands out a random fortune when the cookie gadget is used, with a firework, happy-villager
 * particles and a sound, then blocks reuse for 6000 ticks, five minutes at 20 ticks per second.
 * Fortunes are translation keys read once from the gadget service config list "cookie" and shown
 * in the player's own language.
 */
package net.drasavel.hub.service.gadgets.gadgets;

import java.util.List;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.utils.myevents.SessionInteractMyEvent;
import net.drasavel.bukkit.util.FireworkUtils;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.bukkit.util.WorldUtils;
import net.drasavel.core.api.Message;
import net.drasavel.hub.service.gadgets.Gadget;
import net.drasavel.hub.service.gadgets.GadgetType;
import net.drasavel.hub.service.gadgets.GadgetsService;

import org.apache.commons.lang.math.RandomUtils;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class GadgetFortuneCookie extends Gadget {

    /**
     * Read when the gadget is constructed, so the service and its config must be ready by then,
     * and later config changes are not picked up.
     */
    private final List<String> msgs = GadgetsService.getInstance().getConfig().getStringList("cookie");

    @Override
    public GadgetType getType() {
        return GadgetType.FORTUNE_COOKIE;
    }

    @Override
    public ItemStack getItemStack() {
        return new ItemStack(MaterialUtils.getMaterial("COOKIE"));
    }

    @Override
    public void onInteract(SessionInteractMyEvent event) {
        Player player = event.getPlayer();

        if (player.getCooldown(MaterialUtils.getMaterial("COOKIE")) == 0) {
            player.setCooldown(MaterialUtils.getMaterial("COOKIE"), 6000);
            FireworkUtils.LaunchRandomFirework(player.getLocation());
            WorldUtils.easyParticles(player.getLocation(), Particle.VILLAGER_HAPPY, true, 0, 0, 0, 10, 0, 0, 0, 0);
            PlayerUtils.playSound(player, Sound.ENTITY_VILLAGER_YES);
            // The index runs from 0 to size minus one; an empty list makes nextInt throw, so the
            // config must hold at least one key.
            player.sendMessage(Message.getTranslation(msgs.get(RandomUtils.nextInt(msgs.size())),
                    Session.getSession(player).getLang()));
        }


    }
}
