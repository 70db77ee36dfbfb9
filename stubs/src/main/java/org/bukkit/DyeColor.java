// Host stand-in: Bukkit's DyeColor.
package org.bukkit;

public enum DyeColor { WHITE, BLACK, GRAY, LIME, RED, YELLOW }
