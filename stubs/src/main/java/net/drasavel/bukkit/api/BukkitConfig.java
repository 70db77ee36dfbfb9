// Library stand-in: the Bukkit-side YAML config.
package net.drasavel.bukkit.api;

import java.io.File;

import net.drasavel.core.api.Config;

public class BukkitConfig extends Config {
    public BukkitConfig(File file) { super(file); }
}
