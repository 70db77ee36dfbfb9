/*
 * Shows each player a boss bar whose title is picked at random from translated config messages.
 * onJoin attaches a hidden placeholder bar to the session under the "bossbar" metadata key. When
 * enabled, onEnable starts an async repeating task that, for every session, either reconfigures
 * and reveals that stored bar or creates and stores a new one. onDisable cancels the task and
 * hides the bars, and afterConfigReload runs onDisable then onEnable.
 */
package net.drasavel.hub.service.bossbar;

import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.api.BukkitConfigurableService;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.util.BukkitUtils;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitTask;
import org.springframework.stereotype.Service;

@Service
public class BossBarService extends BukkitConfigurableService implements Listener {
    private static final Logger log = Logger.getLogger(BossBarService.class.getName());

    /**
     * Handle of the repeating timer from onEnable; it stays unassigned when the module is off, and
     * onDisable passes it to BukkitUtils.cancelTask either way.
     */
    private BukkitTask bukkitTask;

    @Override
    public void afterConfigReload() {
        // Disabling first cancels the current timer before onEnable overwrites bukkitTask; in the
        // other order the old handle would be lost and its timer would keep running.
        onDisable();
        onEnable();
    }

    @Override
    public String getConfigName() {
        return "bossbar";
    }

    @PostConstruct
    public void onEnable() {
        BukkitConfig config = getConfig();

        // The Russian description documents the keys: the message list, the delay in seconds,
        // color and style enum names, and a "damage" value between 0.0 and 1.0.
        config.setDescription("Использование:\n" +
                "messages: #список сообщений\n" +
                "- <> #сообщение1\n" +
                "- <> #сообщение2\n" +
                "delay: 20 #время задержки одного сообщения в секундах\n" +
                "color: YELLOW #цвет полоски [INK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE]\n" +
                "style: SEGMENTED_12 #количество разделений [SOLID, SEGMENTED_6, SEGMENTED_10, SEGMENTED_12, SEGMENTED_20]\n" +
                "damage: 0.0 #целостность жизней [0.0-1.0]");
        // These only fill keys that are missing, so values an admin has edited survive a reload.
        config.setIfNotExist("messages", Arrays.asList("bossbar.1", "bossbar.2"));
        config.setIfNotExist("delay", 20);
        config.setIfNotExist("color", "YELLOW");
        config.setIfNotExist("style", "SEGMENTED_12");
        config.setIfNotExist("damage", 0.0D);

        // Defaults to false, so a freshly generated config leaves the module off until "enable" is
        // set.
        boolean enable = config.getOrSet("enable", false);

        List<String> messages = config.getStringList("messages");

        // Entries whose Russian translation starts with "disabled" leave the rotation; the check
        // always uses Lang.RU, whatever language the player uses.
        messages.removeIf(f -> Message.getTranslation(f, Lang.RU).startsWith("disabled"));

        // With no messages left, random.nextInt(0) inside the task would throw, so the module is
        // switched off instead.
        if (messages.isEmpty()) enable = false;

        Random random = new Random(System.currentTimeMillis());

        if (enable) {
            // The first run is after 1 tick and then every delay*20 ticks; for example, delay 20
            // gives 400 ticks, which is 20 seconds at 20 ticks per second.
            bukkitTask = Bukkit.getScheduler().runTaskTimerAsynchronously(LibsPlugin.getInstance(), () -> {
                Session.getSessions().forEach(session -> {
                    BossBar bossBar = session.getMetadata("bossbar", BossBar.class);
                    if (bossBar != null) {
                        bossBar.setVisible(true);
                        bossBar.addPlayer(session.getPlayer());
                        // Color and style are read from config again on every run and uppercased,
                        // so "yellow" works; a name that is not an enum constant makes valueOf
                        // throw IllegalArgumentException.
                        bossBar.setColor(BarColor.valueOf(config.getString("color").toUpperCase()));
                        bossBar.setStyle(BarStyle.valueOf(config.getString("style").toUpperCase()));
                        // Bukkit's BossBar progress must be within 0.0 to 1.0.
                        bossBar.setProgress(config.getDouble("damage"));
                        bossBar.setTitle(Message.getTranslation(messages.get(random.nextInt(messages.size())), session.getLang()));
                    } else {
                        // Covers sessions that have no stored bar. Storing the new bar sends later
                        // runs into the update branch above.
                        bossBar = Bukkit.createBossBar(Message.getTranslation(messages.get(random.nextInt(messages.size())), session.getLang()), BarColor.valueOf(config.getString("color").toUpperCase()), BarStyle.valueOf(config.getString("style").toUpperCase()));
                        bossBar.setVisible(true);
                        bossBar.addPlayer(session.getPlayer());
                        session.setMetadata("bossbar", bossBar);
                    }
                });
            }, 1, config.getInt("delay") * 20);
        } else {
            // This is reached both when "enable" is false and when filtering removed every
            // message.
            log.severe("Модуль выключен в конфиге");
        }
    }

    @PreDestroy
    public void onDisable() {
        // The task is cancelled before hiding, so a run cannot make a bar visible again.
        BukkitUtils.cancelTask(bukkitTask);

        Session.getSessions().forEach(session -> {
            BossBar bossBar = session.getMetadata("bossbar", BossBar.class);
            // Hidden bars stay in session metadata, and a later onEnable reuses them through the
            // update branch.
            if (bossBar != null) {
                bossBar.setVisible(false);
                bossBar.removePlayer(session.getPlayer());
            }
        });
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        Session session = Session.getSession(event.getPlayer());

        // The placeholder starts hidden; the timer's next run sets its real title, color, style
        // and progress and makes it visible.
        BossBar bossBar = Bukkit.createBossBar("§aLoading...", BarColor.WHITE, BarStyle.SOLID);
        bossBar.setVisible(false);
        bossBar.addPlayer(player);
        session.setMetadata("bossbar", bossBar);
    }
}
