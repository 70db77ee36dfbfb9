// Library stand-in: a click event, named by its config name.
package net.drasavel.bukkit.service.events.clickevent.events;

public class ClickEvent {
    private final String configName;

    public ClickEvent(String configName) { this.configName = configName; }

    public String getConfigName() { return configName; }
}
