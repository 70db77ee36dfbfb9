// Host stand-in: the base of every event dispatched by the PluginManager.
package org.bukkit.event;

public abstract class Event {
    public String getEventName() { return getClass().getSimpleName(); }
}
