// Library stand-in: the base @Configuration of a plug-in's child context; it exposes the plug-in and its
// data folder (where the plug-in's config services keep their files).
package net.drasavel.bukkit.api;

import java.io.File;

import org.springframework.context.annotation.Bean;

public class PluginConfiguration {
    private final BukkitPlugin plugin;

    public PluginConfiguration(BukkitPlugin plugin) { this.plugin = plugin; }

    @Bean
    public BukkitPlugin plugin() { return plugin; }

    @Bean
    public File dataFolder() { return plugin.getDataFolder(); }
}
