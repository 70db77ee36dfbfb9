// Host stand-in: a player's inventory (36 slots, hot bar 0-8) and the held slot.
package org.bukkit.inventory;

import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {
    private int heldItemSlot;
    private final ItemStack[] shown = new ItemStack[36];
    private ItemStack[] armor = new ItemStack[4];
    private ItemStack offHand;

    public PlayerInventory() { super(36, "Inventory", InventoryType.PLAYER); }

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

    /** Boots, leggings, chestplate, helmet; null empties them. */
    public ItemStack[] getArmorContents() { return armor.clone(); }
    public void setArmorContents(ItemStack[] items) { armor = items == null ? new ItemStack[4] : items.clone(); }
    public ItemStack[] getExtraContents() { return new ItemStack[]{offHand}; }
    public void setExtraContents(ItemStack[] items) { offHand = items == null || items.length == 0 ? null : items[0]; }

    /** Puts each item into the first empty slot; returns those that did not fit. */
    public Map<Integer, ItemStack> addItem(ItemStack... items) {
        Map<Integer, ItemStack> left = new TreeMap<>();
        for (int i = 0; i < items.length; i++) {
            int slot = 0;
            while (slot < getSize() && getItem(slot) != null) slot++;
            if (slot < getSize()) setItem(slot, items[i]);
            else left.put(i, items[i]);
        }
        return left;
    }
    public void setHeldItemSlot(int slot) { heldItemSlot = slot; }
    public ItemStack getItemInMainHand() { return getItem(heldItemSlot); }
}
