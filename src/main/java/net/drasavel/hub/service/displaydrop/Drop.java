/*
 * Manages the item entity shown at one point of a display drop trail. tryDisplay keeps the first
 * start-show points spawned and despawns later ones once their show time has run out. A pickup
 * despawns this point and spawns the next points in the chain, so a player walking the trail
 * reveals it ahead of them. The item carries display-drop metadata that points back to this
 * object, which DisplayDropService uses to route events.
 */
package net.drasavel.hub.service.displaydrop;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.util.MyEntityType;
import net.drasavel.bukkit.util.NMS;
import net.drasavel.bukkit.util.NMSEntity;
import net.drasavel.bukkit.util.PlayerUtils;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.metadata.FixedMetadataValue;

class Drop {

	private final DisplayDropService displayDropService;
    private final int number;
    private final DisplayDrop displayDrop;
    private Item item;
    private final Location loc;
    private long lastSpawnTime = 0;
    private Drop next;


    Drop(int number, DisplayDrop displayDrop, Location loc) {
        this.number = number;
        this.displayDrop = displayDrop;
        this.loc = loc;
		displayDropService = DisplayDropService.getInstance();
    }

    public void setNext(Drop next) {
        this.next = next;
    }


    public void tryDisplay(long current) {
        // Example with start-show 5 and show-time 10000: drops 1 to 5 are spawned again whenever
        // they are missing and never time out. Drop 7, spawned by a pickup at time t, is removed
        // by the first check after t + 10000.
        boolean canStartDisplay = number <= displayDropService.getStartShow();
        if (isSpawned()) {
            boolean time = current - lastSpawnTime <= displayDropService.getShowTime();
            if (!canStartDisplay && !time)
                remove();
        } else {
            if (canStartDisplay) {
                spawn();
            }
        }
    }

    private boolean isSpawned() {
        // An item that was removed or unloaded is no longer valid, so it counts as not spawned and
        // can be spawned again.
        return item != null && item.isValid();
    }

    void spawn() {
        World world = loc.getWorld();
        // Shifting a block coordinate right by 4 gives its chunk coordinate, rounding down (block
        // -1 is in chunk -1). Nothing is spawned in an unloaded chunk.
        if (!world.isChunkLoaded(loc.getBlockX() >> 4, loc.getBlockZ() >> 4))
            return;
        // Any earlier item is removed first, so a point never has two entities.
        remove();

        NMSEntity nmsEntity = MyEntityType.NPCItemNotStack.createNewEntity(loc);

        this.item = (Item) nmsEntity.getBukkitEntity();
        this.item.setItemStack(displayDrop.getIcon().clone());
		this.item.setMetadata("display-drop", new FixedMetadataValue(LibsPlugin.getInstance(), this));
		this.item.setCustomNameVisible(true);
		this.item.setCustomName(displayDrop.getDiplayName());
		NMS.getManager().addEntityToWorld(nmsEntity.getBukkitEntity());
        lastSpawnTime = System.currentTimeMillis();
    }

    void remove() {
        if (item != null)
            item.remove();
    }

    public void onPlayerPickupItemEvent(PlayerPickupItemEvent e) {
        remove();
        e.setCancelled(true);
        PlayerUtils.sendSound(e.getPlayer(), "entity.item_frame.remove_item");
        // show the next drops in the chain, up to the start-show count
        Drop drop = next;
        int add = 0;
        // Each following drop counts toward start-show, whether it was already shown or newly
        // spawned. For example, with start-show 5, picking up drop 3 makes sure that drops 4 to 8
        // are shown.
        while (drop != null && add < displayDropService.getStartShow()) {
            if (drop.isSpawned()) {
                drop = drop.next;
                add++;
                continue;
            }
            drop.spawn();
            add++;
            drop = drop.next;
        }
    }

}
