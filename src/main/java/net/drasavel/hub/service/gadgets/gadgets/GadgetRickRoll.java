/*
 * Fires a tagged snowball from the gold hoe gadget; when it strikes a player, that player is told
 * they were rickrolled, particles appear at the impact and a MIDI track is played to them for 30
 * seconds. The launch tags the ball with a metadata key built from the type name, and the hit
 * handler matches on that key. The note frames come from the MIDI service once and are cached in
 * the gadget for later hits.
 */
package net.drasavel.hub.service.gadgets.gadgets;

import java.util.concurrent.TimeUnit;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.utils.midiplayer.midiparser.NoteFrame;
import net.drasavel.bukkit.service.utils.midiplayer.track.PlayerTrack;
import net.drasavel.bukkit.service.utils.myevents.SessionInteractMyEvent;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.bukkit.util.Scheduler;
import net.drasavel.bukkit.util.WorldUtils;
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
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;

public class GadgetRickRoll extends Gadget {
    /**
     * Null until the first hit needs it; getNoteFrame fills it and every later track reuses the
     * same array.
     */
    private NoteFrame[] noteFrame;

    @Override
    public GadgetType getType() {
        return GadgetType.RICKROLL;
    }

    @Override
    public ItemStack getItemStack() {
        return new ItemStack(MaterialUtils.getMaterial("GOLD_HOE"));
    }

    @Override
    public void onInteract(SessionInteractMyEvent event) {
        Player player = event.getPlayer();
        Session user = Session.getSession(player);

        // 2400 ticks allows one shot every two minutes, and the sender gets a confirmation once
        // the ball is away.
        if (player.getCooldown(MaterialUtils.getMaterial("GOLD_HOE")) == 0) {
            player.setCooldown(MaterialUtils.getMaterial("GOLD_HOE"), 2400);
            Snowball ball = player.launchProjectile(Snowball.class);
            ball.setMetadata("gadget." + getType().name(), new FixedMetadataValue(LibsPlugin.getInstance(), true));
            PlayerUtils.playSound(player, Sound.ENTITY_FIREWORK_LAUNCH);
            player.sendMessage(Message.getTranslation("gadget.rickroll.sent", user.getLang()));

        }
    }


    @EventHandler
    public void onHit(ProjectileHitEvent event) {
        Projectile projectile = event.getEntity();
        if (projectile.getType() != EntityType.SNOWBALL || !projectile.hasMetadata("gadget." + getType().name()))
            return;
        // A tagged ball that lands on a block or a non-player entity produces nothing.
        if (event.getHitEntity() != null && event.getHitEntity() instanceof Player) {
            Location location = projectile.getLocation();
            Player player = (Player) event.getHitEntity();
            Session user = Session.getSession(player);
            player.sendMessage(Message.getTranslation("gadget.rickroll.rickrolled", user.getLang()));
            WorldUtils.easyParticles(location, Particle.DRAGON_BREATH, true, 0d, 0d, 0d, 20, 0.5d, 0.5d, 0.5d, 0d);
            WorldUtils.easyParticles(location, Particle.END_ROD, true, 0d, 0d, 0d, 20, 0.5d, 0.5d, 0.5d, 0d);

            // Each hit builds a new track whose only listener is the struck player.
            PlayerTrack track = new PlayerTrack(getNoteFrame());
            track.addPlayer(player);
            GadgetsService.getInstance().getMidiPlayerService().getMusicPlayer().playTrack(track);
            // The track is taken off the music player 30 seconds later through Scheduler, whether
            // or not the song has finished.
            Scheduler.later(() -> GadgetsService.getInstance().getMidiPlayerService().getMusicPlayer().removeTrack(track), 30, TimeUnit.SECONDS);
        }
    }

    public NoteFrame[] getNoteFrame() {
        // The file name is the key the MIDI service stores the track under; loading happens on the
        // first hit rather than at construction.
        if (noteFrame == null) {
            noteFrame = GadgetsService.getInstance().getMidiPlayerService().getTrack("never-gonna-give-you-up.mid").getNotes();
        }
        return noteFrame;
    }

}
