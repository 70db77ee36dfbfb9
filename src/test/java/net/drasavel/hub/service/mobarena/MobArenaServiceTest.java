/*
 * Exercises the mob arena service through the HubServer harness, using a mob-arena.yml with one
 * spawn, join and end click blocks, per-permission wave limits, two waves and two kits. Most tests
 * call enter() to give players the arena.vip permission, join them and click the join block, then
 * act on the arena returned by current(). Mobs are killed through kill(), which hits by entity id,
 * and because the arena's entity list shrinks on each kill, get(0) keeps naming the next live mob.
 * Admin commands, the kit and perk menus, wave progress with rewards, leaving, arena protections
 * and reload are each checked against the player's inventory, game mode, location and recorded
 * messages.
 */
package net.drasavel.hub.service.mobarena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.api.content.ContentService;
import net.drasavel.hub.HubServer;
import net.drasavel.hub.service.mobarena.kit.Kit;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Chicken;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Slime;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityTeleportEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class MobArenaServiceTest {
    /**
     * Wave 1 spawns one zombie and one slime, gives 3 apples and runs a command giving the player
     * 50 gold; wave 2 spawns a chicken the tests expect at max health 5. Without arena.vip a
     * player may join only up to wave 1, with it up to wave 3. The kits' x with y 1 maps to menu
     * slot x minus 1, so the default kit is slot 0 and the vip kit slot 2; archer levels 1 and 2
     * sit in slots 0 and 1 and give fire resistance at amplifier 1 and 2.
     */
    static final String ARENA = "spawns: ['world:20:65:20']\n"
            + "join-click: 'world:10:65:10'\nend-click: 'world:12:65:10'\njoin: 'world:20:65:18'\nend: 'world:0.5:65:0.5'\n"
            + "max-join-waves: ['default:1', 'arena.vip:3']\n"
            + "mob-arena:\n  waves:\n"
            + "    '1': {entity: ['ZOMBIE:1', 'SLIME:1'], prizes: ['APPLE 3'], command: ['libs coins %player% gold 50']}\n"
            + "    '2': {entity: ['CHICKEN:1:5'], prizes: ['GOLDEN_APPLE']}\n"
            + "  kits:\n    default:\n      items: ['IRON_SWORD', 'IRON_HELMET']\n      perm: ''\n      x: 1\n      y: 1\n"
            + "      icon-type: APPLE\n      icon-data: 0\n      ability:\n        archer:\n"
            + "          '1': {items: [BOW], x: 1, y: 1, icon-type: BOW, advances: ['FIRE_RESISTANCE:1']}\n"
            + "          '2': {items: [BOW], x: 2, y: 1, icon-type: BOW, advances: ['FIRE_RESISTANCE:2']}\n"
            + "    vip: {items: ['DIAMOND_SWORD'], perm: 'kit.vip', x: 3, y: 1, icon-type: DIAMOND_SWORD, icon-data: 0}\n";

    /**
     * Writes the arena config before start() so the service loads it on startup.
     */
    static HubServer arena() throws Exception {
        return new HubServer().file("plugins/HubPlugin/mob-arena.yml", ARENA).start();
    }

    /**
     * Read afresh on each call because a reload replaces the arena instance.
     */
    static MobArena current() { return MobArenaService.getInstance().getCurrent(); }

    /** The players join the hub, then the arena (a run in progress admits those allowed up to wave 3). */
    static HubServer enter(HubServer hub, String... names) throws InterruptedException {
        // The permission is granted before joining so the wave limit of 3 applies from the first
        // click.
        for (String name : names) hub.run("perm " + name + " arena.vip");
        hub.join(names);
        // 10 65 10 is the join-click block from the config.
        for (String name : names) hub.run(name + " use-block 10 65 10");
        return hub;
    }

    /**
     * Checks every inventory slot, skipping empty ones that come back null.
     */
    static boolean has(Player player, Material type) {
        for (int i = 0; i < player.getInventory().getSize(); i++) {
            if (player.getInventory().getItem(i) != null && player.getInventory().getItem(i).getType() == type) return true;
        }
        return false;
    }

    /**
     * 100 damage is enough to kill every mob these waves spawn in one hit.
     */
    static void kill(HubServer hub, String player, Entity mob) { hub.run(player + " hit-entity " + mob.getEntityId() + " 100"); }

    @Test
    void adminCommandSetsPointsAndSpawnsWithItsErrors() throws Exception {
        try (HubServer hub = arena()) {
            // The command permission is needed before any /ma subcommand works; /ma with no
            // argument shows the help key.
            hub.run("perm Alice drasavel.command.mobarena").join("Alice");
            hub.run("Alice: /ma");
            assertTrue(hub.received("Alice", "chat: command.help.mobarena"));
            // joinclick records the placed stone block's location rather than the player's,
            // setjoin and addspawn take the player's position at 5 65 5, and setspawn 0 then
            // overwrites the config spawn with 6 65 6, leaving that at index 0 and the added spawn
            // at index 1.
            hub.run("block 5 66 8 STONE", "Alice move 5 65 5", "Alice: /ma joinclick", "Alice: /ma setjoin", "Alice: /ma addspawn",
                    "Alice move 6 65 6", "Alice: /ma setspawn 0", "Alice: /ma head");
            assertEquals(new org.bukkit.Location(hub.player("Alice").getWorld(), 5, 66, 8), MobArenaService.getInstance().getJoinclick());
            assertEquals(5, MobArenaService.getInstance().getJoin().getX());
            assertEquals(6, MobArenaService.getInstance().getSpawns().get(0).getX());
            assertEquals(5, MobArenaService.getInstance().getSpawns().get(1).getX());
            assertTrue(hub.received("Alice", "chat: моб_изменена"));
            assertEquals(Material.PLAYER_HEAD, hub.player("Alice").getInventory().getItem(1).getType());
            String saved = hub.read("plugins/HubPlugin/mob-arena.yml");
            // Saved points are written with decimal coordinates, so 5 66 8 becomes
            // world:5.0:66.0:8.0.
            assertTrue(saved.contains("join-click: world:5.0:66.0:8.0") && saved.contains("- world:6.0:65.0:6.0"));

            // Run from the console, this removes index 0 and leaves one spawn.
            hub.run("/ma removespawn 0");
            assertEquals(1, MobArenaService.getInstance().getSpawns().size());
            // With one spawn left the only valid index is 0, so 5 is out of range with max 0; a
            // missing index, a non-number and an unknown subcommand each give their own error.
            hub.run("Alice: /ma removespawn", "Alice: /ma removespawn x", "Alice: /ma setspawn 5", "Alice: /ma nothing");
            assertTrue(hub.received("Alice", "chat: commands.few_arguments {min}=2"));
            assertTrue(hub.received("Alice", "chat: commands.not_number {value}=x"));
            assertTrue(hub.received("Alice", "chat: commands.out_of_range {value}=5 {min}=0 {max}=0"));
            assertTrue(hub.received("Alice", "chat: commands.unknown_argument"));
        }
    }

    @Test
    void joinSavesStateHidesTheHubAndStartsTheFirstWave() throws Exception {
        try (HubServer hub = arena()) {
            enter(hub, "Alice");
            Player alice = hub.player("Alice");
            // Joining teleports the player to x 20 and switches to survival with the kit menu
            // open.
            assertEquals(20, alice.getLocation().getX());
            assertEquals(GameMode.SURVIVAL, alice.getGameMode());
            assertEquals("гуи_меню_моб_стартер", alice.getOpenInventory().getTitle());
            assertEquals(Material.PLAYER_HEAD, alice.getInventory().getItem(0).getType());
            // The hub's slot 4 item is taken away while in the arena, and the hub sidebar lines
            // are hidden.
            assertNull(alice.getInventory().getItem(4));
            assertTrue(hub.received("Alice", "sidebar: lines hidden"));
            assertTrue(current().isGameNow());
            // The first wave starts at once on the first join, with its two mobs; the zombie wears
            // a player head.
            assertEquals(2, current().getEntities().size());
            Zombie grinch = (Zombie) current().getEntities().get(0);
            assertEquals(Material.PLAYER_HEAD, grinch.getEquipment().getHelmet().getType());
            assertTrue(hub.received("Alice", "chat: выберите_начальный_набор"));

            // Left open for 600 ticks, the kit menu closes by itself, the default kit is chosen
            // and the player counts as joined.
            hub.tick(600);
            assertEquals("Crafting", alice.getOpenInventory().getTitle());
            assertSame(current().getDefaultKit(), current().getPlayerData(alice).getSelectKit());
            assertTrue(current().getPlayerData(alice).isJoin());
        }
    }

    @Test
    void joinIsRefusedInParkourAfterLeavingAndPastTheWaveLimit() throws Exception {
        try (HubServer hub = arena()) {
            hub.join("Bob");
            // A player doing parkour who clicks the join block gets no arena data.
            hub.run("/libs parkour Bob start", "Bob use-block 10 65 10");
            assertNull(current().getPlayerData(hub.player("Bob")));
            hub.run("/libs parkour Bob end");

            enter(hub, "Alice");
            // Two kills clear wave 1, so the run is now on wave 2.
            kill(hub, "Alice", current().getEntities().get(0));
            kill(hub, "Alice", current().getEntities().get(0));
            hub.run("Bob use-block 10 65 10");
            // Without arena.vip the limit is 1, so a run at wave 2 refuses Bob and suggests buying
            // a donation.
            assertTrue(hub.received("Bob", "chat: арена_уже_запущена %current%=2 %limit%=1"));
            assertTrue(hub.received("Bob", "chat: купи_донат"));
            // With arena.vip the limit is 3, so wave 2 admits him.
            hub.run("perm Bob arena.vip", "Bob use-block 10 65 10");
            assertEquals(2, current().getPlayers().size());
            assertNotNull(current().getPlayerData(hub.player("Bob")));

            // Clicking the end block at 12 65 10 leaves the arena, and clicking join again is
            // refused as if he had died.
            hub.run("Bob use-block 12 65 10", "Bob use-block 10 65 10");
            assertTrue(hub.received("Bob", "chat: вы_уже_умерли"));
        }
    }

    @Test
    void kitMenuGivesAllowedKitsAndTheDefaultOnClose() throws Exception {
        try (HubServer hub = arena()) {
            enter(hub, "Alice", "Bob");
            // Slot 2 holds the vip kit, which needs kit.vip.
            hub.run("Alice click 2");
            assertTrue(hub.received("Alice", "chat: нет_прав_на_кит"));
            // The kit's content, handed to her, makes it hers to select.
            hub.run("/libs content Alice kit.vip", "Alice click 2");
            assertEquals("vip", current().getPlayerData(hub.player("Alice")).getSelectKit().getKey());
            hub.run("Alice click 0");
            assertEquals(Material.IRON_SWORD, hub.player("Alice").getInventory().getItem(0).getType());
            // Armor contents run from boots to helmet, so index 3 is the helmet.
            assertEquals(Material.IRON_HELMET, hub.player("Alice").getInventory().getArmorContents()[3].getType());

            // Closing the menu without choosing a kit warns the player and falls back to the
            // default kit; 20 ticks later he counts as joined.
            hub.run("Bob close");
            assertTrue(hub.received("Bob", "chat: вы_не_выбрали_кит"));
            assertEquals("default", current().getPlayerData(hub.player("Bob")).getSelectKit().getKey());
            hub.tick(20);
            assertTrue(current().getPlayerData(hub.player("Bob")).isJoin());
        }
    }

    @Test
    void perkLevelsComeInOrderWithItemsAndEffects() throws Exception {
        try (HubServer hub = arena()) {
            enter(hub, "Alice");
            // Slot 0 takes the default kit so the perk test starts with its sword and helmet.
            hub.run("Alice click 0", "Alice close", "Alice: /maperks");
            assertEquals("гуи_меню_моб_способности", hub.player("Alice").getOpenInventory().getTitle());
            // Slot 1 is level 2, which is refused before level 1 is taken, so no effect is given.
            hub.run("Alice click 1");
            assertFalse(hub.player("Alice").hasPotionEffect(PotionEffectType.FIRE_RESISTANCE));
            // Level 1 chosen twice is still level 1, and the kit stays beside its bow.
            hub.run("Alice click 0", "Alice click 0");
            assertTrue(has(hub.player("Alice"), Material.BOW) && has(hub.player("Alice"), Material.IRON_SWORD));
            assertEquals(Material.IRON_HELMET, hub.player("Alice").getInventory().getArmorContents()[3].getType());
            assertEquals(1, hub.player("Alice").getPotionEffect(PotionEffectType.FIRE_RESISTANCE).getAmplifier());
            hub.run("Alice click 1");
            assertEquals(2, hub.player("Alice").getPotionEffect(PotionEffectType.FIRE_RESISTANCE).getAmplifier());
            assertTrue(hub.received("Alice", "chat: mobarena.перк_выбран"));

            // Bob, in the hub but not in the arena, gets no perk menu.
            hub.join("Bob").run("Alice close", "Bob: /maperks");
            // "Crafting" is the title of a player's own inventory view, so no menu opened.
            assertEquals("Crafting", hub.player("Bob").getOpenInventory().getTitle());
        }
    }

    @Test
    void clearingWavesCountsKillsAddsRewardsAndEndsTheRun() throws Exception {
        try (HubServer hub = arena()) {
            enter(hub, "Alice", "Bob");
            hub.run("Alice close", "Bob close");
            kill(hub, "Alice", current().getEntities().get(0));
            // A kill is counted on the scoreboard that other arena players also see.
            assertTrue(hub.received("Bob", "score: Alice 1"));
            kill(hub, "Bob", current().getEntities().get(0));
            // After both wave-1 mobs die, wave 2 spawns its chicken with max health 5, aimed at
            // one of the players.
            Chicken chicken = (Chicken) current().getEntities().get(0);
            assertEquals(5, chicken.getMaxHealth());
            assertTrue(List.of(hub.player("Alice"), hub.player("Bob")).contains(((Creature) chicken).getTarget()));
            assertTrue(hub.received("Alice", "title: след_волна"));

            kill(hub, "Alice", chicken);
            for (String name : List.of("Alice", "Bob")) {
                Player p = hub.player(name);
                // Clearing the last wave pays both players the prizes of every wave, an apple for
                // wave 1 and a golden apple for wave 2, and gives the hub compass back.
                assertTrue(has(p, Material.APPLE) && has(p, Material.GOLDEN_APPLE) && has(p, Material.COMPASS));
                assertTrue(hub.received(name, "title: вы_прошли_моб"));
                // Player names are joined with "§6, " in the finish message.
                assertTrue(hub.received(name, "chat: игроки_прошли_моб %players%=Alice§6, Bob"));
                assertEquals(GameMode.ADVENTURE, p.getGameMode());
            }
            // Fireworks are counted from the lines recorded for this player; at least 10 are
            // expected.
            assertTrue(hub.player("Alice").getReceived().stream().filter(l -> l.matches("world: FIREWORK#\\d+ with .*")).count() >= 10);
            var coins = LibsPlugin.getInstance().getContext().getBean(net.drasavel.bukkit.api.coins.CoinsService.class);
            // Bob's 50 gold shows the wave-1 command ran with his name.
            assertEquals(50, coins.getCoins(hub.session("Bob").getId(), "gold"));
            // Passes when no game is running or the arena has no players.
            assertFalse(current().isGameNow() && !current().getPlayers().isEmpty());
            assertTrue(current().getEntities().isEmpty());
        }
    }

    @Test
    void leavingByButtonPaysNothingWhileDeathPaysAndTheLastOutResets() throws Exception {
        try (HubServer hub = arena()) {
            enter(hub, "Alice", "Bob");
            hub.run("Alice close", "Bob close");
            kill(hub, "Alice", current().getEntities().get(0));
            kill(hub, "Alice", current().getEntities().get(0));
            // Leaving by the end block pays no prizes, restores the compass in slot 4 and
            // teleports to the end point at x 0.5.
            hub.run("Alice use-block 12 65 10");
            assertNull(current().getPlayerData(hub.player("Alice")));
            assertFalse(has(hub.player("Alice"), Material.APPLE));
            assertEquals(Material.COMPASS, hub.player("Alice").getInventory().getItem(4).getType());
            assertEquals(0.5, hub.player("Alice").getLocation().getX());

            // Dying instead removes the player with the wave-1 apples paid.
            hub.run("Bob damage 100");
            assertNull(current().getPlayerData(hub.player("Bob")));
            assertTrue(has(hub.player("Bob"), Material.APPLE));
            // When the last player is gone the arena resets, with no mobs and no players left.
            assertTrue(current().getEntities().isEmpty());
            assertFalse(current().getPlayers().size() > 0);

            enter(hub, "Alice");
            assertNotNull(current().getPlayerData(hub.player("Alice")));
            // /ma quit removes the player who runs it, so with the command permission it works
            // like leaving.
            hub.run("perm Alice drasavel.command.mobarena", "Alice: /ma quit");
            assertNull(current().getPlayerData(hub.player("Alice")));
        }
    }

    @Test
    void teleportStopAndQuitEndTheStay() throws Exception {
        try (HubServer hub = arena()) {
            enter(hub, "Alice", "Bob", "Carol");
            // Teleporting out of the arena ends that player's stay.
            hub.player("Alice").teleport(hub.player("Alice").getWorld().getSpawnLocation());
            assertNull(current().getPlayerData(hub.player("Alice")));
            hub.run("quit Bob");
            assertEquals(1, current().getPlayers().size());
            // Stopping the current run from the console removes everyone left and tells them it
            // has ended.
            hub.run("/ma stopcurrent");
            assertTrue(current().getPlayers().isEmpty());
            assertTrue(hub.received("Carol", "chat: мобарена_завершилась"));
        }
    }

    @Test
    void arenaRulesProtectPlayersAndMobs() throws Exception {
        try (HubServer hub = arena()) {
            enter(hub, "Alice");
            hub.join("Dave");
            Zombie grinch = (Zombie) current().getEntities().get(0);
            // A hub player outside the arena cannot hurt arena mobs; the zombie stays at 20
            // health.
            hub.run("Dave hit-entity " + grinch.getEntityId() + " 5");
            assertEquals(20, grinch.getHealth());
            // Before the kit menu is closed, damage from the zombie leaves the player at full
            // health.
            hub.player("Alice").damage(5, grinch);
            assertEquals(20, hub.player("Alice").getHealth());

            var pm = hub.server().getPluginManager();
            Item drop = new Item(hub.player("Alice").getLocation(), new ItemStack(Material.IRON_SWORD));
            PlayerDropItemEvent dropEvent = new PlayerDropItemEvent(hub.player("Alice"), drop);
            pm.callEvent(dropEvent);
            // A dropped item is cancelled yet kept in the arena's list of dropped items.
            assertTrue(dropEvent.isCancelled() && current().getItemsDrop().contains(drop));
            EntityTeleportEvent teleport = new EntityTeleportEvent(grinch);
            EntityCombustEvent combust = new EntityCombustEvent(grinch);
            pm.callEvent(teleport);
            pm.callEvent(combust);
            assertTrue(teleport.isCancelled() && combust.isCancelled());

            Slime slime = (Slime) current().getEntities().get(1);
            int before = hub.player("Alice").getWorld().getEntities().size();
            hub.run("Alice close");
            // The 20 ticks after closing let the player count as joined before the kills.
            hub.tick(20);
            kill(hub, "Alice", slime);
            // Killing the slime removes exactly one entity from the world, so no extra entities
            // appear.
            assertEquals(before - 1, hub.player("Alice").getWorld().getEntities().size());
            kill(hub, "Alice", grinch);

            Chicken chicken = (Chicken) current().getEntities().get(0);
            // Eggs spawned near the arena are cancelled.
            ItemSpawnEvent egg = new ItemSpawnEvent(new Item(chicken.getLocation(), new ItemStack(Material.EGG)));
            pm.callEvent(egg);
            assertTrue(egg.isCancelled());

            EntityDamageByEntityEvent snowball = new EntityDamageByEntityEvent(new Snowball(chicken.getLocation()), chicken, 1);
            pm.callEvent(snowball);
            // A snowball hit on an arena mob is raised from 1 to 3 damage.
            assertEquals(3, snowball.getDamage());
        }
    }

    @Test
    void fireResistanceFiresExtraArrows() throws Exception {
        try (HubServer hub = arena()) {
            hub.join("Alice");
            // Fire resistance at amplifier 2 is given directly, without entering the arena.
            hub.player("Alice").addPotionEffect(new org.bukkit.potion.PotionEffect(PotionEffectType.FIRE_RESISTANCE, 100, 2));
            hub.player("Alice").launchProjectile(org.bukkit.entity.Arrow.class);
            // One launched arrow ends up as three recorded launches in this case.
            assertEquals(3, hub.player("Alice").getReceived().stream().filter(l -> l.matches("world: PLAYER#\\d+ launched ARROW#\\d+")).count());
        }
    }

    @Test
    void reloadRebuildsTheArenaAndKitsAreContent() throws Exception {
        try (HubServer hub = arena()) {
            ContentService contents = LibsPlugin.getInstance().getContext().getBean(ContentService.class);
            // Each configured kit with a permission is registered as content under that permission
            // name.
            assertTrue(contents.getContent("kit.vip") instanceof MobArenaKitContent);

            MobArena before = current();
            // The new first wave spawns two wolves and one snow golem instead of a zombie and a
            // slime.
            hub.file("plugins/HubPlugin/mob-arena.yml", ARENA.replace("'1': {entity: ['ZOMBIE:1', 'SLIME:1']", "'1': {entity: ['WOLF:2', 'SNOWMAN:1']"));
            hub.run("/libs reload MobArenaService");
            assertFalse(before == current());
            enter(hub, "Bob");
            // Entities are listed in config order, so both wolves come before the snow golem at
            // index 2.
            assertEquals(3, current().getEntities().size());
            assertTrue(current().getEntities().get(0) instanceof org.bukkit.entity.Wolf);
            assertTrue(current().getEntities().get(2) instanceof org.bukkit.entity.Snowman);
            List<Kit> kits = current().getKits();
            assertEquals(2, kits.size());
            // Closing the server unregisters the kit content.
            hub.close();
            assertNull(contents.getContent("kit.vip"));
        }
    }

}
