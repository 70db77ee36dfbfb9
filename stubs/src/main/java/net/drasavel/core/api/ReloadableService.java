// Library stand-in: a service the library can reload.
package net.drasavel.core.api;

public interface ReloadableService {
    void onEnable();

    default void onDisable() {
    }

    void reload();
}
