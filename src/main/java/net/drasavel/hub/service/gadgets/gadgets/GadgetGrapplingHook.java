/*
 * Turns a fishing rod into a grappling hook driven by projectile hits, not by the interact hook,
 * which does nothing. A hook landing on a block or non-player flings the shooter forward, guarded
 * by a two-second session flag; one landing on another player knocks them back and, at most once
 * per 2400 ticks, moves 10 "minigame" coins from them to the shooter on an async thread. A
 * separate fish handler cancels bites and armor-stand catches.
 */
package net.drasavel.hub.service.gadgets.gadgets;

import java.util.concurrent.TimeUnit;

import net.drasavel.bukkit.api.coins.CoinsService;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.utils.myevents.SessionInteractMyEvent;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.bukkit.util.WorldUtils;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.Message;
import net.drasavel.hub.service.gadgets.Gadget;
import net.drasavel.hub.service.gadgets.GadgetType;
import net.drasavel.hub.service.gadgets.GadgetsService;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class GadgetGrapplingHook extends Gadget {
    @Override
    public GadgetType getType() {
        return GadgetType.GRAPPLING_HOOK;
    }

    @Override
    public ItemStack getItemStack() {
        return new ItemStack(MaterialUtils.getMaterial("FISHING_ROD"));
    }

    @Override
    public void onInteract(SessionInteractMyEvent event) {
    }

    @EventHandler
    public void onRodUse(ProjectileHitEvent event) {
        Projectile p = event.getEntity();
        if (!(p.getShooter() instanceof Player)) return;
        Player pl = (Player) p.getShooter();
        Session session = Session.getSession(pl);
        // Only acts while this gadget is the shooter's active one, since the listener sees
        // projectiles shot by any player.
        if (GadgetsService.getInstance().getActiveGadget(session) != getType()) return;
        if (event.getHitEntity() != null && event.getHitEntity() instanceof Player) {
            // The 60-tick rod cooldown, three seconds, gates pulling players; the self-launch
            // branch below relies on the metadata flag instead.
            if (pl.getCooldown(MaterialUtils.getMaterial("FISHING_ROD")) == 0) {
                pl.setCooldown(MaterialUtils.getMaterial("FISHING_ROD"), 60);
                Player subject = (Player) event.getHitEntity();
                Session subjectSession = Session.getSession(subject);
                WorldUtils.easyParticles(subject.getLocation(), Particle.SMOKE_NORMAL, true, 0d, 0d, 0d, 10, 0d, 0d, 0d, 0d);
                Location location = pl.getLocation();
                // Zeroing pitch makes the direction horizontal, so the subject is pushed along the
                // shooter's flat facing reversed, which points back toward the shooter when they
                // face the subject, plus 1 upward.
                location.setPitch(0.0f);
                subject.setVelocity(location.getDirection().multiply(-1).add(new Vector(0, 1, 0)));
                PlayerUtils.playSound(subject, Sound.ENTITY_HORSE_EAT);
                // The gold ingot cooldown serves purely as a two-minute timer for coin stealing
                // and does not depend on holding gold.
                if (pl.getCooldown(MaterialUtils.getMaterial("GOLD_INGOT")) == 0) {
                    pl.setCooldown(MaterialUtils.getMaterial("GOLD_INGOT"), 2400);
                    // Coin calls run off the main thread; the balance check and the transfer are
                    // separate calls on the coins service.
                    AsyncScheduler.run(() -> {
                        CoinsService cs = GadgetsService.getInstance().getCoinsService();
                        if (cs.getCoins(subjectSession.getId(), "minigame") >= 10) {
                            cs.takeCoins(subjectSession.getId(), "minigame", 10);
                            cs.addCoins(session.getId(), "minigame", 10);
                            PlayerUtils.sendActionBar(pl, Message.getTranslation("gadget.grapplinghook.steal", session.getLang(), "%player%", subjectSession.getDisplayName()));
                            PlayerUtils.sendActionBar(subject, Message.getTranslation("gadget.grapplinghook.stole", subjectSession.getLang(), "%player%", session.getDisplayName()));
                        } else {
                            PlayerUtils.sendActionBar(pl, Message.getTranslation("gadget.grapplinghook.notenough", session.getLang()));
                        }
                    });
                }
            }
        } else {
            // The flag blocks a second launch until the delayed reset two seconds later; a session
            // with no flag yet counts as not launched.
            if (session.hasMetadata("grappling-hook") && (boolean) session.getMetadata("grappling-hook")) return;
            session.setMetadata("grappling-hook", true);
            PlayerUtils.sendTitleKey(session, "gadget.grapplinghook.use");
            // The look direction is doubled and 0.5 added upward, e.g. looking level gives a push
            // of 2 forward and 0.5 up.
            pl.setVelocity(pl.getLocation().getDirection().multiply(2).add(new Vector(0d, 0.5d, 0d)));
            PlayerUtils.playSound(pl, Sound.ENTITY_RABBIT_JUMP);
            WorldUtils.easyParticles(pl.getEyeLocation(), Particle.FLAME, true, 0d, 0d, 0d, 10, 0d, 0d, 0d, 0d);
            AsyncScheduler.later(() -> session.setMetadata("grappling-hook", false), 2, TimeUnit.SECONDS);
        }
    }

    @EventHandler
    public void onFish(PlayerFishEvent event) {
        // Precedence reads this as BITE, or CAUGHT_ENTITY with an armor stand; either is cancelled
        // without checking which gadget is active.
        if (event.getState().equals(PlayerFishEvent.State.BITE) || event.getState().equals(PlayerFishEvent.State.CAUGHT_ENTITY) && event.getCaught().getType() == EntityType.ARMOR_STAND) {
            event.setCancelled(true);
        }
    }
}
