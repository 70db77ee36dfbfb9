/*
 * Tests the hub boss bar through the language and bossbar.yml files written before start. A joined
 * player first gets a hidden bar titled "§aLoading..."; the timer then shows translated messages
 * with the configured colour, style and progress, and skips any message whose translation contains
 * "disabled". The second test checks the default file written when none exists, and that a bar
 * whose every message is disabled stays hidden.
 */
package net.drasavel.hub.service.bossbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.hub.HubServer;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.junit.jupiter.api.Test;

class BossBarServiceTest {
    @Test
    void joinGetsHiddenPlaceholderThenTimerShowsTranslatedMessages() throws Exception {
        try (HubServer hub = new HubServer()
                .file("plugins/LibsPlugin/lang/ru.yml", "bossbar.1: Welcome\nbossbar.2: disabled for now\n")
                .file("plugins/HubPlugin/bossbar.yml", "enable: true\ndelay: 1\ncolor: red\nstyle: solid\ndamage: 0.5\n")
                .start()) {
            // The timer's first run (one tick after start, on a worker) is over before Alice joins.
            Thread.sleep(200);
            hub.run("join Alice");
            BossBar bar = Session.getSession(hub.player("Alice")).getMetadata("bossbar", BossBar.class);
            assertNotNull(bar);
            // The bar exists as soon as Alice joins but stays hidden until the timer's next run.
            assertFalse(bar.isVisible());
            assertEquals("§aLoading...", bar.getTitle());

            assertTrue(hub.until(bar::isVisible));
            assertTrue(hub.until(() -> bar.getTitle().equals("Welcome")));
            assertEquals(BarColor.RED, bar.getColor());
            assertEquals(BarStyle.SOLID, bar.getStyle());
            // The "damage: 0.5" setting becomes the bar's progress.
            assertEquals(0.5, bar.getProgress());
            hub.tick(60);
            // Sixty ticks at a delay of 1 pass many timer runs, yet bossbar.2, whose text contains
            // "disabled", never reaches Alice.
            assertTrue(hub.player("Alice").getReceived().stream().noneMatch(l -> l.contains("disabled")));
        }
    }

    @Test
    void offByDefaultAndWhenEveryMessageIsDisabled() throws Exception {
        try (HubServer hub = new HubServer().start()) {
            // Without a prepared file, the service writes one that keeps the bar off.
            assertTrue(hub.read("plugins/HubPlugin/bossbar.yml").contains("enable: false"));
            hub.run("join Alice");
            hub.tick(30);
            assertFalse(Session.getSession(hub.player("Alice")).getMetadata("bossbar", BossBar.class).isVisible());
        }
        try (HubServer hub = new HubServer()
                .file("plugins/LibsPlugin/lang/ru.yml", "bossbar.1: disabled\nbossbar.2: disabled\n")
                .file("plugins/HubPlugin/bossbar.yml", "enable: true\ndelay: 1\n").start()) {
            hub.run("join Alice");
            hub.tick(30);
            // Enabled, but with both messages disabled, the timer finds nothing to show and the
            // bar stays hidden.
            assertFalse(Session.getSession(hub.player("Alice")).getMetadata("bossbar", BossBar.class).isVisible());
        }
    }
}
