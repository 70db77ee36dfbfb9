// Host stand-in: Bukkit's Enchantment, the constants used.
package org.bukkit.enchantments;

public enum Enchantment { LUCK, DURABILITY, DAMAGE_ALL, PROTECTION_ENVIRONMENTAL, KNOCKBACK, ARROW_DAMAGE, DIG_SPEED, FIRE_ASPECT }
