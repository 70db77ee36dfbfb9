/*
 * Covers the lobby horse: a command that spawns and mounts a grey saddled horse, kept in the
 * player's horse session metadata, a settings menu opened from the horse, and the events that
 * remove it. The horse helper reads that metadata, so after removal it returns null.
 */
package net.drasavel.hub.service.horse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.hub.HubServer;
import net.drasavel.hub.service.horse.gui.IndividualGuiMenuHorse;

import org.bukkit.Material;
import org.bukkit.entity.Horse;
import org.bukkit.event.entity.EntityDeathEvent;
import org.junit.jupiter.api.Test;

class HorseServiceTest {
    static Horse horse(HubServer hub, String name) { return hub.session(name).getMetadata("horse"); }

    @Test
    void horseCommandMountsAGreySaddledHorseOnce() throws Exception {
        try (HubServer hub = new HubServer().start()) {
            // The Cyrillic command and /horse both spawn the horse, and a second call is refused
            // while one exists.
            hub.join("Alice").run("Alice: /кататься");
            Horse horse = horse(hub, "Alice");
            assertEquals(horse, hub.player("Alice").getVehicle());
            assertEquals(Horse.Color.GRAY, horse.getColor());
            assertEquals(Material.SADDLE, horse.getInventory().getSaddle().getType());
            assertEquals("лошадь Alice", horse.getCustomName());
            hub.run("Alice: /horse");
            assertTrue(hub.received("Alice", "chat: уже_есть_лошадь"));
            // Players in parkour cannot call a horse.
            hub.join("Bob").run("/libs parkour Bob start", "Bob: /horse");
            assertTrue(hub.received("Bob", "chat: horse.нельзя_паркур"));
        }
    }

    @Test
    void theHorseInventoryOpensTheSettingsMenu() throws Exception {
        try (HubServer hub = new HubServer().start()) {
            hub.join("Alice").run("perm Alice drasavel.libs.horse.color.BLACK", "perm Alice drasavel.libs.horse.style.WHITE_DOTS",
                    "perm Alice drasavel.libs.horse.armor.iron", "Alice: /horse");
            Horse horse = horse(hub, "Alice");
            // Using the horse opens the settings menu one tick later.
            hub.run("Alice use-entity " + horse.getEntityId());
            hub.tick(1);
            assertEquals("настройка_лошади", hub.player("Alice").getOpenInventory().getTitle());
            // Slots 5, 13 and 19 apply the three granted options: black, white dots and iron
            // armour; the click on slot 2 is the one that produces the no-permission message.
            hub.run("Alice click 5", "Alice click 13", "Alice click 19", "Alice click 2");
            assertEquals(Horse.Color.BLACK, horse.getColor());
            assertEquals(Horse.Style.WHITE_DOTS, horse.getStyle());
            assertEquals(Material.IRON_HORSE_ARMOR, horse.getInventory().getArmor().getType());
            assertTrue(hub.received("Alice", "chat: нет_прав"));
            // Taking the armor off needs no permission.
            hub.run("Alice click 18");
            assertNull(horse.getInventory().getArmor());
            // The click on slot 12 leaves the style at WHITE_DOTS.
            hub.run("Alice click 12");
            assertEquals(Horse.Style.WHITE_DOTS, horse.getStyle());
            // Sneaking removes the horse, so a menu opened afterwards reports the horse as missing
            // on click 0.
            hub.run("Alice close", "Alice sneak");
            ((IndividualGuiMenu) HorseService.getInstance().getGuiService().getGuiPlayer(hub.session("Alice"), IndividualGuiMenuHorse.class))
                    .open(hub.session("Alice"));
            hub.run("Alice click 0");
            assertTrue(hub.received("Alice", "chat: где_лошадь"));
        }
    }

    @Test
    void theHorseGoesOnDismountQuitParkourAndComesBackOnALanguageChange() throws Exception {
        try (HubServer hub = new HubServer().start()) {
            hub.join("Alice", "Bob").run("Alice: /horse");
            Horse first = horse(hub, "Alice");
            // Changing the language kills the current horse and mounts Alice on a new one.
            hub.run("/libs lang Alice EN");
            assertTrue(first.isDead());
            Horse second = horse(hub, "Alice");
            assertNotSame(first, second);
            assertEquals(second, hub.player("Alice").getVehicle());

            // A 5-damage hit leaves health at 20, so hits do no damage.
            hub.run("Bob hit-entity " + second.getEntityId() + " 5");
            assertEquals(20, second.getHealth());
            // A death event for the horse is cancelled, yet the horse ends up dead.
            EntityDeathEvent death = new EntityDeathEvent(second, List.of(), 0);
            hub.server().getPluginManager().callEvent(death);
            assertTrue(death.isCancelled() && second.isDead());

            for (String action : List.of("Alice sneak", "/libs parkour Alice start", "quit Alice")) {
                // Each round resets parkour, rejoins and calls a fresh horse so that every action
                // starts from the same state.
                hub.run("/libs parkour Alice end", "join Alice", "Alice: /horse");
                Horse horse = horse(hub, "Alice");
                // Sneak toggles, so a player still sneaking from the last round is stood up first;
                // otherwise 'Alice sneak' would end the sneak instead of starting it.
                if (hub.player("Alice").isSneaking()) hub.run("Alice sneak");
                hub.run(action);
                assertTrue(horse.isDead(), action);
                // After 'quit Alice' there is no player, so the metadata check is skipped.
                if (hub.player("Alice") != null) assertNull(horse(hub, "Alice"));
            }
        }
    }
}
