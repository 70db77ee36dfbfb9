// Library stand-in: this server's name, set by LibsPlugin from its config.
package net.drasavel.core.api;

public final class ServerUtils {
    public static String CURRENT_SERVER_NAME = "hub";

    private ServerUtils() {
    }
}
