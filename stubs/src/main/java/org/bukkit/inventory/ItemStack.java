// Host stand-in: Bukkit's ItemStack: type, amount and meta.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.material.MaterialData;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private short durability;
    private ItemMeta meta;
    private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) { this(type, amount, (short) 0); }

    public ItemStack(Material type, int amount, short durability) {
        this.type = type;
        this.amount = amount;
        this.durability = durability;
    }

    public Material getType() { return type; }
    public void setType(Material type) { this.type = type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public short getDurability() { return durability; }
    public MaterialData getData() { return new MaterialData(type); }
    public void setDurability(short durability) { this.durability = durability; }
    public Map<Enchantment, Integer> getEnchantments() { return new LinkedHashMap<>(enchantments); }
    public int getEnchantmentLevel(Enchantment e) { return enchantments.getOrDefault(e, 0); }
    public void addUnsafeEnchantment(Enchantment e, int level) { enchantments.put(e, level); }
    public int removeEnchantment(Enchantment e) { Integer old = enchantments.remove(e); return old == null ? 0 : old; }
    /**
     * With no meta set, only type names ending in POTION and the firework rocket get a subtype,
     * and air gets a meta too, while Bukkit picks subtypes for many materials and gives null for
     * air.
     */
    public ItemMeta getItemMeta() {
        if (meta != null) return meta.clone();
        return type.name().endsWith("POTION") ? new PotionMeta() : type == Material.FIREWORK_ROCKET ? new FireworkMeta() : new ItemMeta();
    }
    /**
     * Always reports success, while Bukkit returns false when the meta does not suit the material.
     */
    public boolean setItemMeta(ItemMeta meta) { this.meta = meta == null ? null : meta.clone(); return true; }

    /** Stand-in output: the item's name and lore on one line. */
    public String describe() {
        ItemMeta m = getItemMeta();
        String name = m.hasDisplayName() ? m.getDisplayName() : type.name();
        return (amount > 1 ? amount + " x " : "") + name + (enchantments.isEmpty() ? "" : " (glowing)") + (m.getSkin() == null ? "" : " (skin)") + (m.getLore() == null ? "" : " | " + String.join(" | ", m.getLore()));
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount, durability);
        copy.setItemMeta(meta);
        copy.enchantments.putAll(enchantments);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemStack)) return false;
        ItemStack i = (ItemStack) o;
        return type == i.type && amount == i.amount && durability == i.durability && Objects.equals(meta, i.meta)
                && enchantments.equals(i.enchantments);
    }

    @Override
    public int hashCode() { return Objects.hash(type, amount, meta); }
}
