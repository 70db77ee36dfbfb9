/*
 * Exercises the hub gadgets: the gadget bar shown on join, choosing a gadget by clicking its slot,
 * the gadget of the day shared through the Redis key gadget.random, and what each gadget type does
 * to a second player. The use helper waits for the gadget of the day, joins Alice and Bob, places
 * Bob in front of Alice, selects a gadget through Alice's gadget_session metadata and fires it
 * from hot-bar slot 2. Each test then checks the messages, velocities or world events the harness
 * records for each player.
 */
package net.drasavel.hub.service.gadgets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Predicate;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.core.api.Redis;
import net.drasavel.core.api.StatisticService;
import net.drasavel.hub.HubServer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

class GadgetsServiceTest {
    /**
     * Searches every line the player has received, not only the latest, so other lines arriving in
     * between do not matter.
     */
    static boolean saw(HubServer hub, String player, Predicate<String> line) {
        return hub.player(player).getReceived().stream().anyMatch(line);
    }

    /** Waits for the gadget of the day, which the hub picks on a worker at its first tick. */
    static void ofTheDay(HubServer hub) throws InterruptedException {
        assertTrue(hub.until(() -> GadgetsService.getInstance().getRandomGadget() != null));
    }

    /** Alice holds the gadget in hot-bar slot 2 and uses it; Bob stands 3.5 blocks in front of her. */
    static HubServer use(HubServer hub, GadgetType type) throws InterruptedException {
        ofTheDay(hub);
        // Joining the hub lobby selects the compass slot and puts players back at the spawn: both come first.
        hub.join("Alice", "Bob").run("Bob move 0.5 65 4");
        ((GadgetSession) hub.session("Alice").getMetadata("gadget_session")).select(type.getGadget());
        // Slot 2 holds the active gadget's item, as the join test checks.
        return hub.run("Alice hold 2", "Alice use");
    }

    @Test
    void joinShowsTheGadgetBarAndTheGadgetOfTheDay() throws Exception {
        // gadgets.yml moves END_ROD to slot 9 and GRAPPLING_HOOK to slot 16, and the asserts below
        // check those slots.
        try (HubServer hub = new HubServer().file("plugins/HubPlugin/gadgets.yml", "slot: {END_ROD: 9, GRAPPLING_HOOK: 16}\n").start()) {
            ofTheDay(hub);
            // With every gadget allowed, joining still chooses none of them by itself.
            for (GadgetType type : GadgetType.values) hub.run("perm Alice drasavel.gadget." + type);
            hub.run("join Alice");
            Player alice = hub.player("Alice");
            // LUCK level 1 marks the chosen gadget in the selector, so level 0 on slots 9 to 16
            // means none is chosen.
            for (int slot = 9; slot <= 16; slot++) assertEquals(0, alice.getInventory().getItem(slot).getEnchantmentLevel(Enchantment.LUCK));
            assertEquals(Material.END_ROD, alice.getInventory().getItem(9).getType());
            assertEquals(Material.SADDLE, alice.getInventory().getItem(10).getType());
            assertEquals(Material.FISHING_ROD, alice.getInventory().getItem(16).getType());
            // Slot 17 holds a player head once the gadget of the day is known; the next test shows
            // it stays empty when that is not yet known.
            assertEquals(Material.PLAYER_HEAD, alice.getInventory().getItem(17).getType());
            GadgetType ofTheDay = GadgetsService.getInstance().getRandomGadget();
            // With nothing chosen, the active gadget falls back to the gadget of the day, whose
            // item fills hot-bar slot 2.
            assertEquals(ofTheDay, GadgetsService.getInstance().getActiveGadget(hub.session("Alice")));
            assertEquals(ofTheDay.getGadget().getItemStack().getType(), alice.getInventory().getItem(2).getType());
        }
    }

    @Test
    void choosingNeedsThePermissionMovesTheGlowAndCountsTheFeature() throws Exception {
        // Another server, whose gadget of the day (read from Redis) is the rickroll, a gadget without a selector slot.
        try (HubServer hub = new HubServer().file("plugins/LibsPlugin/config.yml", "server-name: hub_2\n"
                + "sql: {url: 'jdbc:h2:mem:gadgets1;MODE=MySQL;DATABASE_TO_LOWER=TRUE;DB_CLOSE_DELAY=-1'}\n").start()) {
            // Bob joins while the gadget of the day is unknown, so his slot 17 stays empty.
            hub.run("perm Bob drasavel.gadget.RAILGUN", "join Bob", "Bob click 11");
            // This server, hub_2, reads the gadget of the day from Redis; the material GOLDEN_HOE
            // stands for RICKROLL.
            try (var pipeline = Redis.getJedis().pipelined()) {
                pipeline.set("gadget.random", "GOLDEN_HOE");
            }
            // 6000 ticks let the periodic Redis read run; the next test shows 5990 are not enough.
            hub.tick(6000);
            assertTrue(hub.until(() -> GadgetsService.getInstance().getRandomGadget() == GadgetType.RICKROLL));
            // Bob's slot 17 was never filled, so the click leaves his earlier RAILGUN choice from
            // slot 11 in place.
            hub.run("Bob click 17");
            assertEquals(GadgetType.RAILGUN, GadgetsService.getInstance().getActiveGadget(hub.session("Bob")));
            assertEquals(1, hub.session("Bob").getHotBar().getBySlot(11).getItem().getEnchantmentLevel(Enchantment.LUCK));
            // Without the RAILGUN permission, Alice's click on slot 11 changes nothing, and she
            // keeps the gadget of the day.
            hub.run("join Alice", "Alice click 11");
            assertEquals(GadgetType.RICKROLL, GadgetsService.getInstance().getActiveGadget(hub.session("Alice")));

            // With the permissions granted, the same click makes RAILGUN active, puts its diamond
            // hoe in slot 2 and moves the glow to slot 11.
            hub.run("perm Alice drasavel.gadget.RAILGUN", "perm Alice drasavel.gadget.TNT", "Alice click 11");
            assertEquals(GadgetType.RAILGUN, GadgetsService.getInstance().getActiveGadget(hub.session("Alice")));
            assertEquals(Material.DIAMOND_HOE, hub.player("Alice").getInventory().getItem(2).getType());
            assertEquals(1, hub.session("Alice").getHotBar().getBySlot(11).getItem().getEnchantmentLevel(Enchantment.LUCK));
            // Clicking slot 15 moves the glow there, and the choice is counted in the
            // feature.hub.gadget.TNT statistic, read asynchronously.
            hub.run("Alice click 15");
            assertEquals(0, hub.session("Alice").getHotBar().getBySlot(11).getItem().getEnchantmentLevel(Enchantment.LUCK));
            assertEquals(1, hub.session("Alice").getHotBar().getBySlot(15).getItem().getEnchantmentLevel(Enchantment.LUCK));
            StatisticService statistics = LibsPlugin.getInstance().getContext().getBean(StatisticService.class);
            assertTrue(hub.until(() -> statistics.getStatistic(hub.session("Alice").getId(), "feature.hub.gadget.TNT") == 1));

            // Slot 17 picks the gadget of the day again, bringing back its golden hoe in slot 2.
            hub.run("Alice click 17");
            assertEquals(GadgetType.RICKROLL, GadgetsService.getInstance().getActiveGadget(hub.session("Alice")));
            assertEquals(Material.GOLDEN_HOE, hub.player("Alice").getInventory().getItem(2).getType());
        }
    }

    @Test
    void theHubWritesTheGadgetOfTheDayAndOtherServersReadIt() throws Exception {
        try (HubServer hub = new HubServer().start()) {
            assertTrue(hub.until(() -> GadgetsService.getInstance().getRandomGadget() != null));
            String material = GadgetsService.getInstance().getRandomGadget().getGadget().getItemStack().getType().name();
            // The default hub picks the gadget itself and writes its material name to
            // gadget.random.
            assertTrue(hub.until(() -> material.equals(Redis.getJedis().get("gadget.random"))));
        }
        try (HubServer hub = new HubServer().file("plugins/LibsPlugin/config.yml", "server-name: hub_2\n"
                + "sql: {url: 'jdbc:h2:mem:gadgets2;MODE=MySQL;DATABASE_TO_LOWER=TRUE;DB_CLOSE_DELAY=-1'}\n").start()) {
            try (var pipeline = Redis.getJedis().pipelined()) {
                pipeline.set("gadget.random", "COOKIE");
            }
            // The written COOKIE is read only after the periodic interval: it is still unknown at
            // 5990 ticks and becomes FORTUNE_COOKIE soon after.
            hub.tick(5990);
            assertNull(GadgetsService.getInstance().getRandomGadget());
            assertTrue(hub.until(() -> GadgetsService.getInstance().getRandomGadget() == GadgetType.FORTUNE_COOKIE));
        }
    }

    @Test
    void grapplingHookPullsAndStealsOrLaunchesTheUser() throws Exception {
        try (HubServer hub = new HubServer().start()) {
            // Bob starts with 15 minigame coins, which the hook's steal takes from.
            hub.run("join Bob", "/libs coins Bob minigame 15");
            use(hub, GadgetType.GRAPPLING_HOOK);
            assertTrue(hub.until(() -> hub.received("Bob", "sound: ENTITY_HORSE_EAT")));
            // The hook pulls Bob toward Alice with velocity (0, 1, -1).
            assertEquals("(0.00, 1.00, -1.00)", hub.player("Bob").getVelocity().toString());
            assertTrue(hub.until(() -> hub.received("Alice", "action bar: gadget.grapplinghook.steal %player%=Bob")));
            var coins = GadgetsService.getInstance().getCoinsService();
            // Bob's 15 coins drop to 5 and Alice's rise to 10, so 10 coins move per steal.
            assertTrue(hub.until(() -> coins.getCoins(hub.session("Alice").getId(), "minigame") == 10));
            assertEquals(5, coins.getCoins(hub.session("Bob").getId(), "minigame"));

            // With Bob out of reach at z=-30, the hook launches Alice herself with (0, 0.5, 2).
            hub.run("Bob move 0.5 65 -30", "Alice use");
            assertTrue(hub.until(() -> hub.received("Alice", "title: gadget.grapplinghook.use")));
            assertEquals("(0.00, 0.50, 2.00)", hub.player("Alice").getVelocity().toString());
        }
    }

    @Test
    void saddleRidesTheClickedPlayerUntilHitOrSneak() throws Exception {
        try (HubServer hub = new HubServer().start()) {
            use(hub, GadgetType.SADDLE);
            Player alice = hub.player("Alice"), bob = hub.player("Bob");
            // Using the saddle on Bob seats Alice on him and tells Bob how to throw her off.
            hub.run("Alice use-entity " + bob.getEntityId());
            assertEquals(bob, alice.getVehicle());
            assertTrue(hub.received("Bob", "action bar: как_скинуть_гада"));
            // Bob's hit dismounts Alice and gives her an upward velocity of (0, 1, 0).
            hub.run("Bob hit-entity " + alice.getEntityId());
            assertNull(alice.getVehicle());
            assertEquals("(0.00, 1.00, 0.00)", alice.getVelocity().toString());
            hub.tick(20);
            // Twenty ticks later Alice mounts again, and Bob sneaking drops her.
            hub.run("Alice use-entity " + bob.getEntityId(), "Bob sneak");
            assertNull(alice.getVehicle());
        }
    }

    @Test
    void railgunThrowsTheFirstPlayerOnTheBeamUp() throws Exception {
        try (HubServer hub = use(new HubServer().start(), GadgetType.RAILGUN)) {
            // The railgun throws the first player on the beam up with (0, 1.5, 0).
            assertEquals("(0.00, 1.50, 0.00)", hub.player("Bob").getVelocity().toString());
            assertTrue(hub.received("Alice", "sound: ENTITY_BLAZE_DEATH"));

            // Aimed steeply down at Bob below, the beam starts inside Alice and passes through her.
            Player alice = hub.player("Alice");
            // Bob's velocity is zeroed so the assert below can only pass if the second shot pushes
            // him again.
            hub.player("Bob").setVelocity(new Vector(0, 0, 0));
            // Pitch 60 aims Alice steeply down from y=70 toward Bob.
            alice.teleport(new Location(alice.getWorld(), 0.5, 70, 0.5, 0, 60));
            hub.tick(60);
            hub.run("Bob move 0.5 65 3.5", "Alice use");
            assertEquals("(0.00, 1.50, 0.00)", hub.player("Bob").getVelocity().toString());
        }
    }

    @Test
    void snowgunShootsSnowballs() throws Exception {
        try (HubServer hub = use(new HubServer().start(), GadgetType.SNOWGUN)) {
            // Alice's log records a snowball launched by a player entity.
            assertTrue(saw(hub, "Alice", l -> l.matches("world: PLAYER#\\d+ launched SNOWBALL#\\d+")));
            assertTrue(hub.received("Alice", "sound: ENTITY_PLAYER_BURP"));
        }
    }

    @Test
    void meowgunHitsWithParticlesAndCatSounds() throws Exception {
        try (HubServer hub = use(new HubServer().start(), GadgetType.MEOWGUN)) {
            // The meowgun hit reaches Bob with a cat sound and 20 heart particles.
            assertTrue(hub.until(() -> hub.received("Bob", "sound: ENTITY_CAT_AMBIENT")));
            assertTrue(saw(hub, "Bob", l -> l.startsWith("particle: HEART x20")));
        }
    }

    @Test
    void fireworkTntAndEndRodWithTheirCooldowns() throws Exception {
        try (HubServer hub = use(new HubServer().start(), GadgetType.FIREWORK)) {
            // The firework carries one effect with a six-digit hex colour.
            assertTrue(saw(hub, "Bob", l -> l.matches("world: FIREWORK#\\d+ with \\[effect \\[#[0-9a-f]{6}]]")));
            ((GadgetSession) hub.session("Alice").getMetadata("gadget_session")).select(GadgetType.TNT.getGadget());
            // Two TNT uses in a row produce only one explosion of power 3.0, because the second
            // falls within the cooldown.
            hub.run("Alice use", "Alice use");
            assertEquals(1, hub.player("Bob").getReceived().stream().filter(l -> l.startsWith("world: explosion of power 3.0")).count());
            ((GadgetSession) hub.session("Alice").getMetadata("gadget_session")).select(GadgetType.END_ROD.getGadget());
            // The end rod has its own cooldown, so it fires right after the TNT.
            hub.run("Alice use");
            assertTrue(hub.received("Bob", "sound: ENTITY_VILLAGER_YES"));
        }
    }

    @Test
    void thorHammerPushesNearbyPlayers() throws Exception {
        try (HubServer hub = use(new HubServer().start(), GadgetType.THOR_HAMMER)) {
            assertTrue(saw(hub, "Alice", l -> l.startsWith("world: lightning at")));
            assertTrue(hub.received("Bob", "action bar: gadget.thorhammer.furious"));
            assertTrue(hub.received("Bob", "sound: BLOCK_ANVIL_FALL"));
            // Bob, standing near the hammer, is pushed with vertical velocity 2.0.
            assertEquals(2.0, hub.player("Bob").getVelocity().getY());
        }
    }

    @Test
    void fortuneCookieSaysARandomConfiguredMessage() throws Exception {
        // The cookie list holds a single key, and the language file maps it to 'Good luck!', so
        // the random pick is forced.
        try (HubServer hub = use(new HubServer().file("plugins/HubPlugin/gadgets.yml", "cookie: [cookie.luck]\n")
                .file("plugins/LibsPlugin/lang/ru.yml", "cookie.luck: 'Good luck!'\n").start(), GadgetType.FORTUNE_COOKIE)) {
            assertTrue(hub.received("Alice", "chat: Good luck!"));
            assertTrue(saw(hub, "Alice", l -> l.matches("world: FIREWORK#\\d+ with .*")));
        }
    }

    @Test
    void rickrollPlaysTheTrackToThePlayerHitOnly() throws Exception {
        HubServer server = new HubServer();
        // A three-note MIDI track, written under the file name the rickroll loads, lets the played
        // note count be checked.
        Sequence song = new Sequence(Sequence.PPQ, 4);
        Track track = song.createTrack();
        for (int i = 0; i < 3; i++) track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 60 + i, 90), i * 4L));
        MidiSystem.write(song, 0, server.path("plugins/LibsPlugin/never-gonna-give-you-up.mid"));
        try (HubServer hub = use(server.start(), GadgetType.RICKROLL)) {
            assertTrue(hub.received("Alice", "chat: gadget.rickroll.sent"));
            // Only Bob, the player hit, hears the three notes; Alice gets the 'sent' message and
            // no music.
            assertTrue(hub.until(() -> hub.received("Bob", "music: playing 3 notes")));
            assertTrue(hub.received("Bob", "chat: gadget.rickroll.rickrolled"));
            assertFalse(saw(hub, "Alice", l -> l.startsWith("music")));
            // After 600 ticks the music for Bob has stopped.
            hub.tick(600);
            assertTrue(hub.received("Bob", "music: stopped"));
        }
    }

    @Test
    void parkourStartRemovesTheActiveGadget() throws Exception {
        try (HubServer hub = use(new HubServer().start(), GadgetType.END_ROD)) {
            // Starting parkour clears Alice's active gadget and empties hot-bar slot 2.
            hub.run("/libs parkour Alice start");
            assertNull(GadgetsService.getInstance().getActiveGadget(hub.session("Alice")));
            assertNull(hub.player("Alice").getInventory().getItem(2));
        }
    }

    @Test
    void reloadRebuildsTheGadgetsAndStopUnregistersThem() throws Exception {
        try (HubServer hub = new HubServer().start()) {
            Gadget old = GadgetType.GRAPPLING_HOOK.getGadget();
            // A reload builds a new gadget instance per type, unregisters the old one as a
            // listener and registers the new one, while the service itself stays registered.
            hub.run("/libs reload GadgetsService");
            Gadget rebuilt = GadgetType.GRAPPLING_HOOK.getGadget();
            assertNotSame(old, rebuilt);
            assertFalse(hub.server().getPluginManager().isRegistered(old));
            assertTrue(hub.server().getPluginManager().isRegistered(rebuilt));
            assertTrue(hub.server().getPluginManager().isRegistered(GadgetsService.getInstance()));
            // Closing the server unregisters the rebuilt gadget listener as well.
            hub.close();
            assertFalse(hub.server().getPluginManager().isRegistered(rebuilt));
        }
    }
}
