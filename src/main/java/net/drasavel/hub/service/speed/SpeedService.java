/*
 * Sets the hub walk speed from config when a player joins, and drops it to the vanilla default of
 * 0.2 during parkour. When parkour ends, the configured speed is restored. A reload disables the
 * service and re-reads the speed.
 */
package net.drasavel.hub.service.speed;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.api.BukkitConfigurableService;
import net.drasavel.bukkit.service.gamesystems.parkour.ParkourEndEvent;
import net.drasavel.bukkit.service.gamesystems.parkour.ParkourStartEvent;
import net.drasavel.bukkit.util.BukkitUtils;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.springframework.stereotype.Service;

@Service
public class SpeedService extends BukkitConfigurableService implements Listener {

    private float speed;

    @Override
    public void afterConfigReload() {
        onDisable();
        onEnable();
    }

    @PostConstruct
    public void onEnable() {
        BukkitConfig config = getConfig();
        config.setDescription(" Настройка стандартной скорости в хабе,\n" +
            " у игрока без изменений скорости скорость = 0.2");
        // The default of 0.3 is 1.5 times the vanilla 0.2. Bukkit's setWalkSpeed rejects values
        // outside -1 to 1.
        speed = config.getOrSetNumber("speed", 0.3f).floatValue();
    }

    @PreDestroy
    public void onDisable() {
        BukkitUtils.disablePackage(this);
    }

    @EventHandler
    public void on(PlayerJoinEvent event) {
        // Players already online keep their old speed after a reload until they rejoin or finish
        // parkour.
        event.getPlayer().setWalkSpeed(speed);
    }

    @EventHandler
    public void on(ParkourStartEvent event) {
        event.getPlayer().setWalkSpeed(0.2f);
    }

    @EventHandler
    public void on(ParkourEndEvent event) {
        event.getPlayer().setWalkSpeed(speed);
    }
}
