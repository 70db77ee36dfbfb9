// Host stand-in: Bukkit's Material, the constants the plug-in and the console use.
package org.bukkit;

public enum Material {
    AIR, STONE, GRASS_BLOCK, DIRT, GLASS, WATER, LAVA, MAP, BOOK, COMPASS, PLAYER_HEAD;

    public boolean isSolid() {
        return this != AIR && this != WATER && this != LAVA && ordinal() < MAP.ordinal();
    }

    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase(java.util.Locale.ROOT).replace("MINECRAFT:", ""));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
