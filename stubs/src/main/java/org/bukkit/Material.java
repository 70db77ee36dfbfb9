// Host stand-in: Bukkit's Material, the constants the plug-in, the library stand-ins and the console use.
// BED, EXP_BOTTLE and GOLD_AXE are legacy names the plug-in names directly.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR(false), STONE(true), GRASS_BLOCK(true), DIRT(true), GLASS(true), OBSIDIAN(true), TNT(true),
    COMMAND_BLOCK(true), BARRIER(true), SNOW(true), RED_BED(true), BED(true), WATER(false), LAVA(false),
    ACACIA_DOOR, APPLE, ARMOR_STAND, ARROW, BLAZE_ROD, BOOK, BOW, BRICK, COMPASS, COOKIE, DIAMOND_HORSE_ARMOR,
    DIAMOND_HOE, EGG, EMERALD, ENCHANTED_BOOK, END_ROD, ENDER_EYE, ENDER_PEARL, EXP_BOTTLE, FIREWORK_ROCKET,
    FIREWORK_STAR, FISHING_ROD, GOLD_AXE, GOLD_INGOT, GOLDEN_HOE, GOLDEN_HORSE_ARMOR, INK_SAC, IRON_HORSE_ARMOR,
    IRON_SHOVEL, IRON_SWORD, MAGMA_CREAM, MAP, MELON_SEEDS, PAPER, PIG_SPAWN_EGG, PLAYER_HEAD, PUMPKIN_SEEDS,
    REDSTONE, SADDLE, SLIME_BALL, TOTEM_OF_UNDYING, WRITTEN_BOOK, BLACK_STAINED_GLASS_PANE, GRAY_STAINED_GLASS_PANE,
    LIME_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE, YELLOW_STAINED_GLASS_PANE, WOODEN_SWORD, STONE_SWORD, DIAMOND_SWORD,
    GOLDEN_SWORD, WOODEN_AXE, STONE_AXE, IRON_AXE, DIAMOND_AXE, LEATHER_HELMET, LEATHER_CHESTPLATE, LEATHER_LEGGINGS,
    LEATHER_BOOTS, IRON_HELMET, IRON_CHESTPLATE, IRON_LEGGINGS, IRON_BOOTS, DIAMOND_HELMET, DIAMOND_CHESTPLATE,
    DIAMOND_LEGGINGS, DIAMOND_BOOTS, GOLDEN_APPLE, COOKED_BEEF, POTION, SPLASH_POTION, SHIELD, ENDER_CHEST;

    private final boolean solid;

    Material() { this(false); }

    Material(boolean solid) { this.solid = solid; }

    public boolean isSolid() { return solid; }

    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase(Locale.ROOT).replace("MINECRAFT:", ""));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
