// Library stand-in: a chat text built of parts; sent as its plain text.
package net.drasavel.bukkit.util.chatcomponent;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.core.api.Message;

import org.bukkit.entity.Player;

public class ChatComponent {
    private final StringBuilder text = new StringBuilder();

    public ChatComponent addText(String part) {
        text.append(part);
        return this;
    }

    /** A part with a hover text and a click action (shown after it as [hover | action value]). */
    public ChatComponent addText(String part, Hover hover, String hoverValue, Click click, String clickValue) {
        text.append(part).append(" [").append(hoverValue).append(" | ").append(click).append(' ').append(clickValue).append(']');
        return this;
    }

    public void send(Player player) { player.sendMessage(text.toString()); }

    @Override
    public String toString() { return text.toString(); }

    /** The hub's welcome message (key hub.welcome, %player% the name). */
    public static void sendHubWelcomeMessage(Session session) {
        new ChatComponent().addText(Message.getTranslation("hub.welcome", session.getLang(), "%player%", session.getName()))
                .send(session.getPlayer());
    }
}
