// Host stand-in: Bukkit's Enchantment, the constants used.
package org.bukkit.enchantments;

public enum Enchantment { LUCK, DURABILITY, DAMAGE_ALL }
