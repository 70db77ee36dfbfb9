/*
 * Lets players lie down, sit and stand up again in the hub, turning each action on or off from the
 * "rp-animations" config. Lying sends other players a fake bed block and a use-bed packet at the
 * player's X/Z and the configured height, storing that location under "hub_laying" and in the
 * laying list. Sitting spawns an arrow below the player, mounts them on it and stores it under
 * "hub_sitting". stayUser undoes both, and is run by the stay command, on quit and on death.
 * Players who join later get the beds of everyone already lying down.
 */
package net.drasavel.hub.service.roleplay;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.util.BukkitUtils;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.bukkit.util.MyEntityType;
import net.drasavel.bukkit.util.NMS;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.bukkit.util.Scheduler;
import net.drasavel.core.api.Config;
import net.drasavel.core.api.ConfigurableService;
import net.drasavel.core.api.Message;
import net.drasavel.hub.service.roleplay.command.LayCommand;
import net.drasavel.hub.service.roleplay.command.SitCommand;
import net.drasavel.hub.service.roleplay.command.StayCommand;

import org.bukkit.Location;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.spigotmc.event.entity.EntityDismountEvent;
import org.springframework.stereotype.Component;

@Component
public class RPAnimationsService extends ConfigurableService implements Listener {
    /**
     * Sessions currently lying down, kept only so the join handler can replay their beds;
     * setLaying adds to it and stayUser removes the first matching entry.
     */
    private final List<Session> laying = new ArrayList<>();
    /**
     * Offset added to the player's Y when spawning the sitting arrow; defaults to -0.4.
     */
    private double arrowY;
    /**
     * Absolute Y of the fake bed, independent of the player's own height.
     */
    private double bedY;

    @Override
    public String getConfigName() {
        return "rp-animations";
    }

    /**
     * Reads the flags and offsets, then registers only the enabled commands; afterConfigReload
     * runs the whole method again with the reloaded values.
     */
    @PostConstruct
    public void onEnable() {
        Config config = getConfig();
        config.setDescription("Настройка рп команд, отключение команд\n" +
                "arrowY - где спавнить стрелу для сиденья (по стандарту -0.4)\n" +
                "bedY - где спавним кровать (в хабе лучше всего на 0)");

        boolean isEnableLay = (boolean) config.getOrSet("lay", true);
        boolean isEnableSit = (boolean) config.getOrSet("sit", true);
        // Stay is registered whenever either lay or sit is, because it is the only way to undo
        // them.
        boolean isEnableStay = isEnableLay || isEnableSit;

        // The cast unboxes a Double, so the stored arrowY must be a decimal number.
        arrowY = (double) config.getOrSet("arrowY", -0.4);
        // The cast unboxes an Integer, so bedY must be stored as a whole number; it is then
        // widened to double.
        bedY = (int) config.getOrSet("bedY", 0);

        if (isEnableLay) {
            BukkitUtils.registerCommand(new LayCommand(this));
        }
        if (isEnableSit) {
            BukkitUtils.registerCommand(new SitCommand(this));
        }
        if (isEnableStay) {
            BukkitUtils.registerCommand(new StayCommand(this));
        }
    }

    @Override
    public void afterConfigReload() {
        onEnable();
    }

    public void setLaying(Session session) {
        Player player = session.getPlayer();

        Location location = new Location(
                player.getWorld(),
                player.getLocation().getX(),
                bedY,
                player.getLocation().getZ());

        // Every other session's player receives the packets; the player lying down is left out.
        Collection<Player> players = Session.getSessions().stream()
                .filter(s -> s != session)
                .map(Session::getPlayer)
                .collect(Collectors.toList());

        NMS.getSender().sendBlockChange(
                players,
                location,
                MaterialUtils.getMaterial("BED_BLOCK"),
                (byte) (getRotation(player.getLocation().getYaw()) + 8));

        NMS.getSender().sendPlayerUseBed(players, player, location);

        // LayCommand checks this key to refuse a second lay, and stayUser removes it to restore
        // the block.
        session.setMetadata("hub_laying", location);

        laying.add(session);
    }

    // Maps the player's yaw to the bed block's facing data value
    private static byte getRotation(float yaw) {
        // Example: yaw 0 gives -90 % 360 = -90, shifted to 270, which lands in the 226.5–272 range
        // and returns 0; yaw 180 gives 90 and returns 1. A rotation outside all listed ranges also
        // returns 0.
        double rotation = (yaw - 90.0F) % 360.0F;

        if (rotation < 0.0) {
            rotation += 360.0;
        }
        if ((0.0 <= rotation) && (rotation < 45.0)) {
            return 0x00;
        } else if ((45.5 <= rotation) && (rotation < 135.5)) {
            return 0x01;
        } else if ((135.5 <= rotation) && (rotation < 181)) {
            return 0x02;
        } else if ((181 <= rotation) && (rotation < 226.5)) {
            return 0x03;
        } else if ((226.5 <= rotation) && (rotation < 272)) {
            return 0x00;
        } else {
            return 0x00;
        }

    }

    /**
     * The arrow is stored under "hub_sitting", which makes the dismount handler block the player
     * from leaving it until stayUser removes it. Nothing is added to the laying list.
     */
    public void setSitting(Session session) {
        Player player = session.getPlayer();

        Arrow arrow = (Arrow) MyEntityType.NPCBenchArrow
                .createNewEntity(player.getLocation().add(0, arrowY, 0)).getBukkitEntity();
        NMS.getManager().addEntityToWorld(arrow);

        arrow.addPassenger(player);

        session.setMetadata("hub_sitting", arrow);
    }

    /**
     * Safe to call when the player is neither lying nor sitting: each undo step runs only if its
     * metadata was set.
     */
    public void stayUser(Session session) {
        Player player = session.getPlayer();

        Collection<Player> players = Session.getSessions().stream()
                .filter(s -> s != session)
                .map(Session::getPlayer)
                .collect(Collectors.toList());

        NMS.getSender().sendEntityAnimation(players, player, 2);

        Location location = session.removeMetadata("hub_laying");
        if (location != null) {
            // Sends the block's real type and data at that spot, replacing the fake bed for the
            // other players.
            NMS.getSender().sendBlockChange(
                    players,
                    location,
                    location.getBlock().getType(),
                    location.getBlock().getData());
        }

        // The metadata is removed before the passenger is dropped, so the dismount handler no
        // longer finds "hub_sitting" and lets the dismount through.
        Arrow arrow = session.removeMetadata("hub_sitting");
        if (arrow != null) {
            arrow.removePassenger(session.getPlayer());
            arrow.remove();
        }

        laying.remove(session);
    }

    /**
     * Keeps a sitting player mounted and shows them a hint in the action bar.
     */
    @EventHandler
    public void on(EntityDismountEvent e) {
        if (e.getEntity() instanceof Player) {
            Player player = (Player) e.getEntity();
            Session session = Session.getSession(player);
            if (session.getMetadata("hub_sitting") != null) {
                e.setCancelled(true);
                PlayerUtils.sendActionBar(player,
                        Message.getTranslation("hub.help.stay", session.getLang()));
            }
        }
    }

    @EventHandler
    public void on(PlayerJoinEvent e) {
        // Waits 20 units of the Scheduler before sending each stored bed to the joining player
        // only, always with data value 1 rather than the facing used in setLaying.
        Scheduler.later(() -> {
            laying.forEach(u -> {
                Location location = u.getMetadata("hub_laying");
                if (location != null) {
                    NMS.getSender().sendBlockChange(
                            e.getPlayer(),
                            location,
                            MaterialUtils.getMaterial("BED_BLOCK"),
                            (byte) 1
                    );

                    NMS.getSender().sendPlayerUseBed(Collections.singleton(e.getPlayer()), u.getPlayer(), location);
                }
            });
        }, 20L);
    }

    @EventHandler
    public void on(PlayerQuitEvent e) {
        stayUser(Session.getSession(e.getPlayer()));
    }

    @EventHandler
    public void on(PlayerDeathEvent e) {
        stayUser(Session.getSession(e.getEntity()));
    }
}
