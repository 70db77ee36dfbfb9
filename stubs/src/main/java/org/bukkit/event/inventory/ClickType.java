// Host stand-in: Bukkit's ClickType.
package org.bukkit.event.inventory;

public enum ClickType {
    /**
     * Has fewer constants than Bukkit's ClickType, which also has DOUBLE_CLICK, NUMBER_KEY and
     * DROP, among others.
     */
    LEFT, SHIFT_LEFT, RIGHT, SHIFT_RIGHT, MIDDLE;

    public boolean isLeftClick() { return this == LEFT || this == SHIFT_LEFT; }
    public boolean isRightClick() { return this == RIGHT || this == SHIFT_RIGHT; }
}
