// Library stand-in: messages to everyone, each in their own language.
package net.drasavel.bukkit.util;

import net.drasavel.bukkit.api.player.Session;

public final class MessageUtils {
    private MessageUtils() {
    }

    public static void broadcast(String key, String[] placeholderPairs) {
        Session.getSessions().forEach(s -> s.sendTranslation(key, placeholderPairs));
    }
}
