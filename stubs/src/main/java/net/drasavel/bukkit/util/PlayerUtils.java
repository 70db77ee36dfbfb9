// Library stand-in: player helpers. A book is shown to the player (printed, pages joined by " | ").
package net.drasavel.bukkit.util;

import net.drasavel.bukkit.api.player.Session;

public final class PlayerUtils {
    private PlayerUtils() {
    }

    public static void openBook(Session session, String[] pages) {
        session.getPlayer().print("book", String.join(" | ", pages));
    }
}
