// Host stand-in: Bukkit's ItemStack: type, amount and meta.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public void setType(Material type) { this.type = type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public ItemMeta getItemMeta() { return meta == null ? new ItemMeta() : meta.clone(); }
    public boolean setItemMeta(ItemMeta meta) { this.meta = meta == null ? null : meta.clone(); return true; }

    /** Stand-in output: the item's name and lore on one line. */
    public String describe() {
        ItemMeta m = getItemMeta();
        String name = m.hasDisplayName() ? m.getDisplayName() : type.name();
        return (amount > 1 ? amount + " x " : "") + name + (m.getLore() == null ? "" : " | " + String.join(" | ", m.getLore()));
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.setItemMeta(meta);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemStack)) return false;
        ItemStack i = (ItemStack) o;
        return type == i.type && amount == i.amount && Objects.equals(meta, i.meta);
    }

    @Override
    public int hashCode() { return Objects.hash(type, amount, meta); }
}
