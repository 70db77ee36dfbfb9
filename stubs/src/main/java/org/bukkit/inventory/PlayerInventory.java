// Host stand-in: a player's inventory (36 slots, hot bar 0-8) and the held slot.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

public class PlayerInventory extends Inventory {
    private final Player holder;
    private int heldItemSlot;

    public PlayerInventory(Player holder) {
        super(36, "Inventory");
        this.holder = holder;
    }

    public Player getHolder() { return holder; }
    public int getHeldItemSlot() { return heldItemSlot; }
    public void setHeldItemSlot(int slot) { heldItemSlot = slot; }
    public ItemStack getItemInMainHand() { return getItem(heldItemSlot); }
}
