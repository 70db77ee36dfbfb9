// Host stand-in: Bukkit's JavaPlugin; the server sets its name and data folder before onLoad.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private String name;
    private File dataFolder;
    private boolean enabled;
    private Logger logger;

    public final void init(String name, File dataFolder) {
        this.name = name;
        this.dataFolder = dataFolder;
        // A plain named Logger; Bukkit gives a PluginLogger that prefixes each message with the
        // plug-in's name.
        this.logger = Logger.getLogger(name);
    }

    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable();
        else onDisable();
    }

    public void onLoad() {
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public String getName() { return name; }

    @Override
    public File getDataFolder() { return dataFolder; }

    @Override
    public boolean isEnabled() { return enabled; }

    @Override
    public Logger getLogger() { return logger; }
}
