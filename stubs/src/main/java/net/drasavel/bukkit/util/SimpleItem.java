// Library stand-in: an item builder over ItemStack.
package net.drasavel.bukkit.util;

import org.bukkit.Material;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SimpleItem extends ItemStack {
    public SimpleItem(ItemStack base) {
        super(base.getType(), base.getAmount(), base.getDurability());
        setItemMeta(base.getItemMeta());
        base.getEnchantments().forEach(this::addUnsafeEnchantment);
    }

    public SimpleItem(Material material, int amount, int data) { super(material, amount, (short) data); }

    public SimpleItem setUnbreakable(boolean unbreakable) {
        ItemMeta meta = getItemMeta();
        meta.setUnbreakable(unbreakable);
        setItemMeta(meta);
        return this;
    }

    public SimpleItem addFlags(ItemFlag... flags) {
        ItemMeta meta = getItemMeta();
        meta.addItemFlags(flags);
        setItemMeta(meta);
        return this;
    }
}
