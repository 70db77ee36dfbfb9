// Host stand-in: a dropped item.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
    private ItemStack itemStack;

    public Item(Location location, ItemStack itemStack) {
        super(location);
        this.itemStack = itemStack;
    }

    @Override
    public EntityType getType() { return EntityType.DROPPED_ITEM; }

    /**
     * The width stays Entity's 0.6 here, unlike the game's item, which is 0.25 wide.
     */
    @Override
    public double getHeight() { return 0.25; }

    public ItemStack getItemStack() { return itemStack; }
    public void setItemStack(ItemStack itemStack) { this.itemStack = itemStack; }
}
