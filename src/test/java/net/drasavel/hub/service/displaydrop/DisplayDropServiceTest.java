/*
 * Drives a HubServer harness through display-drop paths: the chat commands that record a path and
 * save it to displaydrop.yml, the dropped items that show a saved path in the world, and the
 * removal of those items. Each test starts its own server in try-with-resources, sometimes seeding
 * the YAML file first. It then advances time with tick and checks the player's received lines, the
 * saved file, or the tagged item entities that pathItems finds.
 */
package net.drasavel.hub.service.displaydrop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import net.drasavel.hub.HubServer;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.event.entity.ItemMergeEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.junit.jupiter.api.Test;

class DisplayDropServiceTest {
    /** A saved path of five points, 5 blocks apart, showing 2 points at a time for 1 second. */
    static final String PATH = "start-show: 2\nshow-time-millisecond: 1000\ncreate-distance: 4.0\ndisplay-drops:\n  road:\n"
            + "    locs: ['world:0:65:10', 'world:5:65:10', 'world:10:65:10', 'world:15:65:10', 'world:20:65:10']\n"
            + "    icon: GOLD_INGOT 1\n    display-name: '&6Road'\n";

    /**
     * Keeps only Item entities in the first world that carry the display-drop metadata, so other
     * dropped items are ignored; the list follows the world's entity order, which is why later
     * checks sort by X before comparing.
     */
    static List<Item> pathItems(HubServer hub) {
        return hub.server().getWorlds().get(0).getEntities().stream().filter(e -> e instanceof Item && e.hasMetadata("display-drop"))
                .map(Item.class::cast).collect(Collectors.toList());
    }

    @Test
    void commandRecordsSavesAndRemovesPaths() throws Exception {
        try (HubServer hub = new HubServer().start()) {
            // Without the node, even the bare command answers only with the no-permission message
            // naming that node.
            hub.run("join Alice", "Alice: /displaydrop");
            assertTrue(hub.received("Alice", "chat: commands.no_permission {permission}=drasavel.hub.command.displaydrop"));
            // Each of the five commands after the grant hits one error path checked below: usage
            // text, too few arguments for create (minimum 3), save with nothing being recorded,
            // removing an unknown name, and an unknown subcommand.
            hub.run("perm Alice drasavel.hub.command.displaydrop", "Alice: /displaydrop", "Alice: /displaydrop create road",
                    "Alice: /displaydrop save", "Alice: /displaydrop remove nothing", "Alice: /displaydrop other");
            for (String line : List.of("описание_команды_displaydrop", "commands.few_arguments {min}=3", "вы_не_создаете_модель",
                    "commands.value_not_found {value}=nothing", "commands.unknown_argument")) {
                assertTrue(hub.received("Alice", "chat: " + line), line);
            }
            // The first create starts recording 'road' with display name 'Golden road'; the second
            // create is refused because a recording is already in progress.
            hub.run("Alice hold 0", "Alice: /displaydrop create road Golden road", "Alice: /displaydrop create other x");
            assertTrue(hub.received("Alice", "chat: создание_displaydrop"));
            assertTrue(hub.received("Alice", "chat: вы_уже_создаете_дорожку"));
            hub.run("Alice move 3 65 0.5");
            hub.tick(1);
            hub.run("Alice move 6 65 0.5");
            hub.tick(1);
            hub.run("Alice: /displaydrop save");
            assertTrue(hub.received("Alice", "chat: сохранено"));
            String saved = hub.read("plugins/HubPlugin/displaydrop.yml");
            // The start spot (0.5, 65, 0.5) and the second move (6, 65, 0.5) are saved, while the
            // first move at x=3 is not.
            assertTrue(saved.contains("- world:0.5:65.0:0.5") && saved.contains("- world:6.0:65.0:0.5") && !saved.contains("- world:3.0"));
            // The saved icon reads EMERALD 1, matching the item held in slot 0 when the path was
            // created.
            assertTrue(saved.contains("display-name: Golden road") && saved.contains("icon: EMERALD 1"));
            assertEquals("road", DisplayDropService.getInstance().getDisplayDropByName("road").getName());

            // Once saved, the name counts as taken, so creating 'road' again is refused.
            hub.run("Alice: /displaydrop create road again");
            assertTrue(hub.received("Alice", "chat: commands.value_exists {value}=road"));
            // Removal clears both the in-memory lookup and the entry in the YAML file, as the two
            // checks below show.
            hub.run("Alice: /displaydrop remove road");
            assertTrue(hub.received("Alice", "chat: параметр_удален"));
            assertNull(DisplayDropService.getInstance().getDisplayDropByName("road"));
            assertFalse(hub.read("plugins/HubPlugin/displaydrop.yml").contains("road"));
        }
    }

    @Test
    void pathsShowTheirFirstPointsAndAPickupRevealsTheNext() throws Exception {
        try (HubServer hub = new HubServer().file("plugins/HubPlugin/displaydrop.yml", PATH).start()) {
            // After 60 ticks, start-show (2) of the five points are shown.
            hub.tick(60);
            assertEquals(2, pathItems(hub).size());
            // The '&6' colour code from display-name reaches the item name in section-sign form.
            assertEquals("§6Road", pathItems(hub).get(0).getCustomName());

            // Stepping onto the point at x=5 picks it up and plays a sound; afterwards x=0, 10 and
            // 15 are shown, so the picked point is gone and two further points appeared.
            hub.join("Alice").run("Alice move 5 65 10");
            assertTrue(hub.received("Alice", "sound: entity.item_frame.remove_item"));
            assertEquals(List.of(0.0, 10.0, 15.0), pathItems(hub).stream().map(e -> e.getLocation().getX()).sorted().collect(Collectors.toList()));
            // Sleeping past the 1000 ms show-time and then ticking leaves only the first two
            // points, x=0 and x=5, just as at start.
            Thread.sleep(1100);
            hub.tick(60);
            assertEquals(List.of(0.0, 5.0), pathItems(hub).stream().map(e -> e.getLocation().getX()).sorted().collect(Collectors.toList()));

            Item one = pathItems(hub).get(0), two = pathItems(hub).get(1);
            // Two path items must never merge, so the merge event comes back cancelled.
            ItemMergeEvent merge = new ItemMergeEvent(one, two);
            hub.server().getPluginManager().callEvent(merge);
            assertTrue(merge.isCancelled());
            // Unloading the chunk of a shown point leaves no path item valid, or none at all.
            hub.server().getPluginManager().callEvent(new ChunkUnloadEvent(hub.server().getWorlds().get(0).getChunkAt(one.getLocation())));
            assertTrue(pathItems(hub).stream().noneMatch(Entity::isValid) || pathItems(hub).isEmpty());
        }
    }

    @Test
    void reloadAndStopRemoveTheShownPoints() throws Exception {
        try (HubServer hub = new HubServer().file("plugins/HubPlugin/displaydrop.yml", PATH).start()) {
            hub.tick(60);
            assertEquals(2, pathItems(hub).size());
            // The new file only takes effect through the reload; the reload itself clears the
            // shown items at once, and 3 appear only after ticking.
            hub.file("plugins/HubPlugin/displaydrop.yml", PATH.replace("start-show: 2", "start-show: 3"));
            hub.run("/libs reload DisplayDropService");
            assertTrue(pathItems(hub).isEmpty());
            hub.tick(60);
            assertEquals(3, pathItems(hub).size());
            // Closing the server also removes every shown point.
            hub.close();
            assertTrue(pathItems(hub).isEmpty());
        }
    }
}
