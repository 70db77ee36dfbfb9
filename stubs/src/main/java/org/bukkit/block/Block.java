// Host stand-in: a block position of a stand-in world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }

    public Material getType() { return world.getType(x, y, z); }
    /**
     * Always 0 here, unlike Bukkit, which gives the block's legacy data value.
     */
    public byte getData() { return 0; }
    public Block getRelative(BlockFace face) { return new Block(world, x, y + face.getModY(), z); }
    public void setType(Material type) { world.setType(x, y, z, type); }
    public Location getLocation() { return new Location(world, x, y, z); }
    public World getWorld() { return world; }
}
