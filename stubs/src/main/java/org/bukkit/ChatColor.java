// Host stand-in: Bukkit's ChatColor, shown as its § code.
package org.bukkit;

public enum ChatColor {
    RESET('r'), GRAY('7'), GREEN('a'), RED('c'), YELLOW('e'), GOLD('6'), WHITE('f');

    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override
    public String toString() { return "§" + code; }
}
