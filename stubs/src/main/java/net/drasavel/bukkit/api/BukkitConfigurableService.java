// Library stand-in: a configurable service of a Bukkit plug-in. Subclasses run onEnable from their own
// @PostConstruct; the base never calls onEnable or onDisable itself.
package net.drasavel.bukkit.api;

import java.io.File;

import net.drasavel.core.api.Config;
import net.drasavel.core.api.ConfigurableService;

public abstract class BukkitConfigurableService extends ConfigurableService {
    @Override
    public BukkitConfig getConfig() { return (BukkitConfig) super.getConfig(); }

    @Override
    protected Config createConfig(File file) { return new BukkitConfig(file); }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
