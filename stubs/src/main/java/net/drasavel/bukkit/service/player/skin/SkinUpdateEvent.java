// Library stand-in: fired when a player's skin becomes known (from the console: /libs skin).
package net.drasavel.bukkit.service.player.skin;

import net.drasavel.bukkit.api.player.Session;

import org.bukkit.event.Event;

public class SkinUpdateEvent extends Event {
    private final Session session;
    private final SkinData skinData;

    public SkinUpdateEvent(Session session, SkinData skinData) {
        this.session = session;
        this.skinData = skinData;
    }

    public Session getSession() { return session; }

    /** null without a skin. */
    public SkinData getSkinData() { return skinData; }

    public static class SkinData {
        private final String value;

        public SkinData(String value) { this.value = value; }

        /** The base64 textures value. */
        public String getValue() { return value; }
    }
}
