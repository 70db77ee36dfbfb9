// Host stand-in: a player's inventory (36 slots, hot bar 0-8) and the held slot.
package org.bukkit.inventory;

import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {
    private final Player holder;
    private int heldItemSlot;
    private final ItemStack[] shown = new ItemStack[36];

    public PlayerInventory(Player holder) {
        super(36, "Inventory", InventoryType.PLAYER);
        this.holder = holder;
    }

    public Player getHolder() { return holder; }

    /** The slots whose item differs from what was last shown, each with its item (null: empty); marks them shown. */
    public synchronized Map<Integer, ItemStack> changes() {
        Map<Integer, ItemStack> changed = new TreeMap<>();
        for (int slot = 0; slot < getSize(); slot++) {
            ItemStack item = getItem(slot);
            if (!Objects.equals(item, shown[slot])) {
                changed.put(slot, item);
                shown[slot] = item == null ? null : item.clone();
            }
        }
        return changed;
    }
    public int getHeldItemSlot() { return heldItemSlot; }
    public void setHeldItemSlot(int slot) { heldItemSlot = slot; }
    public ItemStack getItemInMainHand() { return getItem(heldItemSlot); }
}
