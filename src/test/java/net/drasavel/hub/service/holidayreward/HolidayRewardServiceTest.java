/*
 * Checks the holiday reward, which exists only under the event:holiday profile. On first join, a
 * player receives a gift of gold coins, announced in chat and in a book; a second join gives
 * nothing more. A listener registered on LibsPlugin collects each CoinsChangeEvent into a
 * CopyOnWriteArrayList, which stays readable while events are added from another thread.
 */
package net.drasavel.hub.service.holidayreward;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.api.coins.CoinsChangeEvent;
import net.drasavel.bukkit.api.coins.CoinsService;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.hub.HubPlugin;
import net.drasavel.hub.HubServer;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

class HolidayRewardServiceTest {
    @Test
    void firstJoinGetsTheGiftOnce() throws Exception {
        try (HubServer hub = new HubServer()
                .file("plugins/LibsPlugin/config.yml", "profiles: ['event:holiday']\nsql:\n  url: jdbc:h2:mem:holiday;MODE=MySQL;DATABASE_TO_LOWER=TRUE;DB_CLOSE_DELAY=-1\n")
                .file("plugins/LibsPlugin/lang/ru.yml", "holiday.reward: 'Gift: %coins% gold'\n")
                .start()) {
            List<CoinsChangeEvent> changes = new CopyOnWriteArrayList<>();
            hub.server().getPluginManager().registerEvents(new Listener() {
                @EventHandler
                public void on(CoinsChangeEvent event) { changes.add(event); }
            }, LibsPlugin.getInstance());

            hub.run("join Alice");
            int id = Session.getSession(hub.player("Alice")).getId();
            // The language file turns the reward key into 'Gift: %coins% gold', so this line shows
            // that 5000 coins were given.
            assertTrue(hub.until(() -> hub.player("Alice").getReceived().contains("chat: Gift: 5000 gold")));
            assertTrue(hub.player("Alice").getReceived().contains("book: Gift: 5000 gold"));
            assertTrue(hub.until(() -> !changes.isEmpty()));
            // The first change event names the gold currency, the new balance of 5000 and Alice's
            // session id.
            assertEquals(5000, changes.get(0).getNewCoins());
            assertEquals("gold", changes.get(0).getCoinsName());
            assertEquals(id, changes.get(0).getPlayerId());

            // After the rejoin, ticks and a short sleep give any second payout time to happen; the
            // balance staying at 5000 and the absence of a book show there was none.
            hub.run("quit Alice", "join Alice");
            hub.tick(40);
            Thread.sleep(200);
            hub.tick(5);
            assertEquals(5000, LibsPlugin.getInstance().getContext().getBean(CoinsService.class).getCoins(id, "gold"));
            assertTrue(hub.player("Alice").getReceived().stream().noneMatch(l -> l.startsWith("book:")));
        }
    }

    @Test
    void withoutTheProfileThereIsNoService() throws Exception {
        try (HubServer hub = new HubServer().start()) {
            // Without the profile, no HolidayRewardService bean exists in the hub context.
            assertFalse(HubPlugin.getInstance().getContext().getBeansOfType(HolidayRewardService.class).size() > 0);
        }
    }
}
