/*
 * Drives the roleplay pose commands on a started HubServer and checks the chat, block-change, bed
 * and animation lines each player received, plus the session metadata a pose leaves behind. Each
 * test starts its own server in try-with-resources, so no state carries over between tests.
 */
package net.drasavel.hub.service.roleplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.drasavel.hub.HubServer;

import org.bukkit.entity.Arrow;
import org.junit.jupiter.api.Test;

class RPAnimationsServiceTest {
    @Test
    void layShowsABedToOthersAndStayRestoresTheBlock() throws Exception {
        try (HubServer hub = new HubServer().start()) {
            // Running /lay twice checks both the first reply and the refusal of a repeat while Bob
            // already lies down.
            hub.join("Alice", "Bob").run("Bob: /lay", "Bob: /lay");
            assertTrue(hub.received("Bob", "chat: hub.commands.laying"));
            assertTrue(hub.received("Bob", "chat: commands.rp.already_laying"));
            assertTrue(hub.received("Alice", "block change: RED_BED:8 at world(0.50, 0.00, 0.50)"));
            assertTrue(hub.received("Alice", "use bed: Bob at world(0.50, 0.00, 0.50)"));
            // Bob himself gets no use-bed line; only the other players see him in the bed.
            assertFalse(hub.player("Bob").getReceived().stream().anyMatch(l -> l.startsWith("use bed")));

            // Carol joins after the bed was placed, and within 20 ticks she is sent the bed block
            // too, though with a different data value than Alice got.
            hub.join("Carol");
            hub.tick(20);
            assertTrue(hub.received("Carol", "block change: RED_BED:1 at world(0.50, 0.00, 0.50)"));
            // /stay ends the pose: others see animation 2 for Bob, the bed spot turns back to air
            // and the hub_laying metadata is cleared.
            hub.run("Bob: /stay");
            assertTrue(hub.received("Alice", "animation: Bob 2"));
            assertTrue(hub.received("Alice", "block change: AIR:0 at world(0.50, 0.00, 0.50)"));
            assertNull(hub.session("Bob").getMetadata("hub_laying"));
        }
    }

    @Test
    void sittingPlayersStayOnTheirArrowUntilStayOrDeath() throws Exception {
        try (HubServer hub = new HubServer().start()) {
            hub.join("Bob").run("Bob: /sit", "Bob: /sit");
            Arrow seat = hub.session("Bob").getMetadata("hub_sitting");
            assertEquals(seat, hub.player("Bob").getVehicle());
            assertEquals(64.6, seat.getLocation().getY(), 1e-9);
            assertTrue(hub.received("Bob", "chat: commands.rp.already_sitting"));
            hub.run("Bob sneak");
            assertEquals(seat, hub.player("Bob").getVehicle());
            assertTrue(hub.received("Bob", "action bar: hub.help.stay"));
            hub.run("Bob damage 100");
            assertNull(hub.player("Bob").getVehicle());
            assertTrue(seat.isDead());
        }
    }

    @Test
    void switchesInTheConfigTurnCommandsOff() throws Exception {
        try (HubServer hub = new HubServer().file("plugins/HubPlugin/rp-animations.yml", "lay: false\n").start()) {
            hub.join("Bob").run("Bob: /lay", "Bob: /sit");
            assertTrue(hub.received("Bob", "chat: Unknown command. Type \"/help\" for help."));
            assertTrue(hub.received("Bob", "chat: hub.commands.sitting"));
        }
    }
}
