// Library stand-in: an item builder over ItemStack.
package net.drasavel.bukkit.util;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class SimpleItem extends ItemStack {
    public SimpleItem(ItemStack base) {
        super(base.getType(), base.getAmount(), base.getDurability());
        setItemMeta(base.getItemMeta());
    }

    public SimpleItem(Material material, int amount, int data) { super(material, amount, (short) data); }
}
