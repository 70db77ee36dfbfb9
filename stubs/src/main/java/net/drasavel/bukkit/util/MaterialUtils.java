// Library stand-in: material names of 1.12 resolved to 1.16 constants; modern names map to themselves.
package net.drasavel.bukkit.util;

import java.util.Locale;
import java.util.Map;

import org.bukkit.Material;

public final class MaterialUtils {
    private static final Map<String, Material> LEGACY = Map.ofEntries(
            Map.entry("BED_BLOCK", Material.RED_BED), Map.entry("CLAY_BRICK", Material.BRICK),
            Map.entry("COMMAND", Material.COMMAND_BLOCK), Map.entry("DIAMOND_BARDING", Material.DIAMOND_HORSE_ARMOR),
            Map.entry("EYE_OF_ENDER", Material.ENDER_EYE), Map.entry("FIREWORK", Material.FIREWORK_ROCKET),
            Map.entry("FIREWORK_CHARGE", Material.FIREWORK_STAR), Map.entry("GOLD_BARDING", Material.GOLDEN_HORSE_ARMOR),
            Map.entry("GOLD_HOE", Material.GOLDEN_HOE), Map.entry("INK_SACK", Material.INK_SAC),
            Map.entry("IRON_BARDING", Material.IRON_HORSE_ARMOR), Map.entry("IRON_SPADE", Material.IRON_SHOVEL),
            Map.entry("MONSTER_EGG", Material.PIG_SPAWN_EGG), Map.entry("SKULL_ITEM", Material.PLAYER_HEAD),
            Map.entry("TOTEM", Material.TOTEM_OF_UNDYING));

    private MaterialUtils() {
    }

    public static boolean isSword(Material material) { return material.name().endsWith("_SWORD"); }

    public static boolean isAxe(Material material) { return material.name().endsWith("_AXE"); }

    public static Material getMaterial(String name) {
        String upper = name.toUpperCase(Locale.ROOT);
        Material legacy = LEGACY.get(upper);
        return legacy != null ? legacy : Material.valueOf(upper);
    }
}
