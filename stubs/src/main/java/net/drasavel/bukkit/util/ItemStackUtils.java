// Library stand-in: item helpers.
package net.drasavel.bukkit.util;

import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public final class ItemStackUtils {
    private ItemStackUtils() {
    }

    /** Same type, durability, meta and enchantments; the amounts may differ. */
    public static boolean equalsIgnoreAmount(ItemStack a, ItemStack b) {
        if (a == null || b == null) return a == b;
        ItemStack one = a.clone();
        one.setAmount(b.getAmount());
        return one.equals(b);
    }

    public static ItemStack createColoredPane(DyeColor color) { return new ItemStack(Material.valueOf(color.name() + "_STAINED_GLASS_PANE")); }

    /** A player head wearing the skin of the base64 textures value. */
    public static ItemStack createSkinSkullByValue(String base64Texture) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        NMS.getManager().setSkinHead(head, base64Texture);
        return head;
    }
}
