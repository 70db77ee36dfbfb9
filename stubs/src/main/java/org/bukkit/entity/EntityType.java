// Host stand-in: Bukkit's EntityType.
package org.bukkit.entity;

public enum EntityType { PLAYER, ARMOR_STAND, ARROW, DROPPED_ITEM, HORSE, ZOMBIE, SNOWMAN, WOLF, PIG, SKELETON, SLIME, MAGMA_CUBE, SNOWBALL, FISHING_HOOK, FIREWORK, CHICKEN }
