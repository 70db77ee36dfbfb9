// Library stand-in: the shape of a region.
package net.drasavel.bukkit.api.region;

public enum RegionType { CUBE }
