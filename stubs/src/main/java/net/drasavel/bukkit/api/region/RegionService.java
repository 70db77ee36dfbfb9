// Library stand-in: the library's region service; DefaultRegionService is the implementation its beans have.
package net.drasavel.bukkit.api.region;

public interface RegionService {
}
