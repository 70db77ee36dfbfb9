/*
 * Registers the hub as a Bukkit plugin. Its Spring configuration class is HubConfiguration, and
 * its parent application context is the one LibsPlugin exposes. The constructed instance is kept
 * in a static field for global lookup.
 */
package net.drasavel.hub;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.api.BukkitPlugin;
import net.drasavel.bukkit.api.PluginConfiguration;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Configuration;

public class HubPlugin extends BukkitPlugin {

    private static HubPlugin instance;

    /**
     * The static instance is set here because HubConfiguration's constructor passes it to
     * PluginConfiguration, so the plugin must be constructed before its configuration is created.
     */
    public HubPlugin() {
        instance = this;
    }


    @Override
    public Class<?> getConfigurationClass() {
        return HubConfiguration.class;
    }

    @Override
    public ApplicationContext getParentContext() {
        return LibsPlugin.getInstance().getContext(); //общий контекст приложения из LibsPlugin.
    }

    public static HubPlugin getInstance() {
        return instance;
    }

    @Configuration
    public static class HubConfiguration extends PluginConfiguration {
        public HubConfiguration() {
            super(instance);
        }
    }

}
