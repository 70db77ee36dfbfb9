/*
 * Checks a full start of the hub. Both plugins load and enable, every Listener bean of the hub's
 * context is registered with the plugin manager, and every command bean is the instance held in
 * the server's command map. Stopping the server then runs the boss bar's teardown for a joined
 * player. The bossbar.yml written before start enables the bar with a delay of 1, so a bar message
 * reaches Alice soon after she joins.
 */
package net.drasavel.hub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Collectors;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.api.command.BukkitCommand;
import net.drasavel.hub.service.bossbar.BossBarService;
import net.drasavel.hub.service.doublejump.DoubleJumpService;
import net.drasavel.hub.service.speed.SpeedService;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

class HubPluginStartTest {
    @Test
    void startsAfterLibsPluginRegistersListenersAndStopRunsPreDestroy() throws Exception {
        try (HubServer hub = new HubServer()) {
            hub.file("plugins/HubPlugin/bossbar.yml", "enable: true\ndelay: 1\n").start();

            // The joined names fix both the count and the order: exactly two plugins, LibsPlugin
            // first.
            assertEquals("LibsPlugin, HubPlugin",
                    hub.server().getPlugins().stream().map(JavaPlugin::getName).collect(Collectors.joining(", ")));
            assertTrue(LibsPlugin.getInstance().isEnabled() && HubPlugin.getInstance().isEnabled());
            var listeners = HubPlugin.getInstance().getContext().getBeansOfType(Listener.class).values();
            assertTrue(listeners.stream().map(Object::getClass).collect(Collectors.toSet()).containsAll(
                    java.util.Set.of(SpeedService.class, DoubleJumpService.class, BossBarService.class)));
            listeners.forEach(l -> assertTrue(hub.server().getPluginManager().isRegistered(l), l.getClass().getName()));
            var commands = HubPlugin.getInstance().getContext().getBeansOfType(BukkitCommand.class).values();
            assertTrue(commands.size() >= 4);
            // assertSame, not assertEquals: the command map must hold the bean itself, so clicks
            // and lines reach that bean's state.
            commands.forEach(c -> assertSame(c, hub.server().getCommandMap().getCommand(c.getName())));

            hub.run("join Alice");
            assertTrue(hub.until(() -> hub.player("Alice").getReceived().stream().anyMatch(l -> l.startsWith("bossbar: bossbar."))));
            hub.run("stop");
            // close() stops the server only while its first plugin is still enabled.
            hub.close();
            // BossBarService's @PreDestroy hid the bar.
            assertEquals("bossbar: hidden", hub.player("Alice").getReceived().get(hub.player("Alice").getReceived().size() - 1));
        }
    }
}
