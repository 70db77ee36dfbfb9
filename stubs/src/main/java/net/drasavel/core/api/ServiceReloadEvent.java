// Library stand-in: bus event posted after a service reloaded.
package net.drasavel.core.api;

public class ServiceReloadEvent {
    private final Object service;

    public ServiceReloadEvent(Object service) { this.service = service; }

    public Object getService() { return service; }
}
