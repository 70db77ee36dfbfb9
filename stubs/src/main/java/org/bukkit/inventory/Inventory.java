// Host stand-in: an inventory of slots with a title.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class Inventory {
    private final ItemStack[] items;
    private final String title;
    private final InventoryType type;

    public Inventory(int size, String title) { this(size, title, InventoryType.CHEST); }

    public Inventory(int size, String title, InventoryType type) {
        this.items = new ItemStack[size];
        this.title = title;
        this.type = type;
    }

    public InventoryType getType() { return type; }

    public int getSize() { return items.length; }
    public String getTitle() { return title; }
    public ItemStack getItem(int slot) { return items[slot]; }
    /**
     * Keeps the given object itself, while Bukkit copies the stack into the slot.
     */
    public void setItem(int slot, ItemStack item) { items[slot] = item; }
    public void clear() { java.util.Arrays.fill(items, null); }
}
