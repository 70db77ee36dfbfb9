// Host stand-in: Bukkit's BlockFace.
package org.bukkit.block;

public enum BlockFace {
    UP(1), DOWN(-1);

    private final int dy;

    BlockFace(int dy) { this.dy = dy; }

    public int getModY() { return dy; }
}
