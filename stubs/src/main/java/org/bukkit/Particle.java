// Host stand-in: Bukkit's Particle, the constants the plug-in uses.
package org.bukkit;

public enum Particle {
    DRAGON_BREATH, END_ROD, FIREWORKS_SPARK, FLAME, HEART, LAVA, SMOKE_LARGE, SMOKE_NORMAL, VILLAGER_ANGRY, VILLAGER_HAPPY
}
