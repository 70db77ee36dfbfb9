// Library stand-in: a service with its own YAML config <getConfigName()>.yml in the owning plug-in's data
// folder (the "dataFolder" bean of its context). The config is loaded on first use.
package net.drasavel.core.api;

import java.io.File;
import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public abstract class ConfigurableService {
    @Autowired
    @Qualifier("dataFolder")
    private File dataFolder;
    private Config config;

    /** Default: the class name without "Service", lower case (SpeedService: "speed"). */
    public String getConfigName() {
        return getClass().getSimpleName().replaceAll("Service$", "").toLowerCase(Locale.ROOT);
    }

    public synchronized Config getConfig() {
        if (config == null) config = createConfig(new File(dataFolder, getConfigName() + ".yml"));
        return config;
    }

    protected Config createConfig(File file) { return new Config(file); }

    /** Re-reads the file, then calls afterConfigReload(). */
    public void reload() {
        getConfig().reload();
        afterConfigReload();
    }

    public void afterConfigReload() {
    }
}
