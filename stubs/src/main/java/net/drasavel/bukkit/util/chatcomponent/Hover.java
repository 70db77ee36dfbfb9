// Library stand-in: chat hover actions.
package net.drasavel.bukkit.util.chatcomponent;

public enum Hover { show_text }
