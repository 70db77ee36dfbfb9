// Host stand-in: the server's own (NMS) item stack, a copy of a Bukkit one.
package net.minecraft.server.v1_16_R1;

public class ItemStack {
    @SuppressWarnings("unused")
    private final org.bukkit.inventory.ItemStack bukkit;

    private ItemStack(org.bukkit.inventory.ItemStack bukkit) { this.bukkit = bukkit; }

    public static ItemStack fromBukkitCopy(org.bukkit.inventory.ItemStack item) { return new ItemStack(item.clone()); }

}
