// Host stand-in: Bukkit's InventoryType.
package org.bukkit.event.inventory;

public enum InventoryType { CHEST, PLAYER, CRAFTING }
