/*
 * Runs a per-player snow effect in the hub. A repeating timer forces rain weather and sends
 * particles above every session that has the join mark and an enabled flag. That flag is loaded
 * lazily from the player_snow table into session metadata. A switch in the settings menu changes
 * the flag, and quitting writes it back only if the switch was used. A config reload cancels the
 * timer and builds a new one from fresh config values.
 */
package net.drasavel.hub.service.snow;

import java.util.Collections;

import javax.annotation.PostConstruct;

import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.api.BukkitConfigurableService;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.api.player.chunk.PlayerChunkService;
import net.drasavel.bukkit.service.gamesystems.effect.ParticleData;
import net.drasavel.bukkit.service.gamesystems.gui.GuiMenuLoadEvent;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemSwitch;
import net.drasavel.bukkit.service.player.session.gui.settings.IndividualGuiMenuSettings;
import net.drasavel.bukkit.util.BukkitUtils;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.bukkit.util.Scheduler;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.SQL;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.WeatherType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitTask;
import org.jooq.Record;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SnowService extends BukkitConfigurableService implements Listener {
    @Autowired
    private PlayerChunkService playerChunkService;

    /**
     * Holds the running timer so that each re-enable can cancel it before starting another;
     * without that, a reload would leave two timers sending particles.
     */
    private BukkitTask bukkitTask;
    private ParticleData particleData;
    /**
     * Added to the player's location to place the particle centre; with the defaults 0, 7.5 and 0,
     * the centre sits 7.5 blocks straight above the player.
     */
    private double offsetX, offsetY, offsetZ;

    @Override
    public void afterConfigReload() {
        onEnable();
    }


    @PostConstruct
    public void onEnable() {
        BukkitUtils.cancelTask(bukkitTask);

        BukkitConfig config = getConfig();
        if (config.getOrSet("enable", true)) {
            // The particle type is read by enum name, so Particle.valueOf throws if the configured
            // name matches no constant.
            particleData = new ParticleData(
                Particle.valueOf(config.getOrSet("particle.particle", Particle.FIREWORKS_SPARK.name())),
                true,
                config.getOrSet("particle.count",80),
                config.getOrSet("particle.x", 15.0),
                config.getOrSet("particle.y", 7.5),
                config.getOrSet("particle.z", 15.0),
                0.0
            );
            // The X and Z offsets are read as Integer and widened to double, while Y is read as
            // Double.
            offsetX = config.<Integer>getOrSet("offset-x", 0);
            offsetY = config.<Double>getOrSet("offset-y", 7.5);
            offsetZ = config.<Integer>getOrSet("offset-z", 0);
            // The same value serves as both the initial delay and the period; the default of 10
            // ticks fires twice a second at 20 ticks per second.
            int delay = config.getOrSet("delay-ticks", 10);
            bukkitTask = Scheduler.timer(() -> {
                Session.getSessions().forEach(session -> {
                    // Skips sessions the join handler has not marked yet.
                    if (!session.hasMetadata("start.snow.effect")) return;

                    // On a session's first pass this is false while the database load is pending,
                    // so the effect starts on a later tick.
                    if (getEnable(session)) {
                        session.getPlayer().setPlayerWeather(WeatherType.DOWNFALL);

                        Location loc = session.getPlayer().getLocation();
                        particleData.sendParticle(Collections.singletonList(session.getPlayer()),
                            loc.getX() + offsetX, loc.getY() + offsetY, loc.getZ() + offsetZ);
                    }
                });
            }, delay, delay);
        } else {
            // With the effect off, no player keeps the downfall the timer forced on them.
            Session.getSessions().forEach(session -> session.getPlayer().resetPlayerWeather());
        }
    }

    /**
     * Returns the cached flag when present. Otherwise it passes a loader that queries the table
     * off the main thread and stores the result back on the primary thread, and it returns false
     * in the meantime.
     */
    private boolean getEnable(Session session) {
        Boolean result = session.getMetadata("enable_snow");
        if (result == null) {
            session.getMetadata("enable_snow_load", BukkitUtils.primaryThread(resultDb -> {
                session.setMetadata("enable_snow", resultDb);
            }), load -> AsyncScheduler.run(() -> {
                Record record = SQL.getJooq().fetchOne(
                    "SELECT `enable` FROM `player_snow` WHERE `player_id`=?", session.getId());
                // A player with no row gets snow enabled by default.
                load.accept(record == null ? true : record.get("enable", boolean.class));
            }));
            return false;
        } else return result;
    }

    @EventHandler
    public void onGuiMenuLoadEvent(GuiMenuLoadEvent event) {
        IndividualGuiMenu gui = event.getGui();
        Session session = event.getSession();
        if (gui instanceof IndividualGuiMenuSettings) {
            IndividualGuiMenuSettings settings = ((IndividualGuiMenuSettings) gui);
            int[] newXAndY = settings.getNewXAndY();
            GuiItemSwitch item = new GuiItemSwitch(gui, newXAndY[0], newXAndY[1], MaterialUtils.getMaterial("SNOW")) {
                @Override
                public void onEnable(boolean enable) {
                    session.setMetadata("enable_snow", enable);
                    // Marks the session so the quit handler persists the choice.
                    session.setMetadata("enable_snow_update", true);
                    // Turning snow off clears the downfall the timer forced on the player.
                    if (!enable) session.getPlayer().resetPlayerWeather();
                }
            };
            item.setEnable(getEnable(session), Message.getTranslation("включить_ли_снег", session.getLang()));
            settings.addItem(item);
        }
    }

    @EventHandler
    public void on(PlayerJoinEvent event) {
        Session session = Session.getSession(event.getPlayer());
        // The session is marked, and the effect begins, only after the watched-chunk callback
        // runs.
        playerChunkService.runOnWatchingChunk(session, () -> {
            session.setMetadata("start.snow.effect", true);
        });
    }

    @EventHandler
    public void on(PlayerQuitEvent event) {
        Session session = Session.getSession(event.getPlayer());
        // Players who never touched the switch are not written, so their stored row or the default
        // stays unchanged.
        if (!session.hasMetadata("enable_snow_update")) return;
        AsyncScheduler.run(() -> {
            // REPLACE overwrites any existing row that shares the player's key. getEnable here
            // reads the value cached in metadata.
            SQL.getJooq().execute("REPLACE INTO `player_snow`(`player_id`, `enable`) VALUES (?,?)",
                session.getId(), getEnable(session));
        });
    }
}
