// Library stand-in: chat click actions.
package net.drasavel.bukkit.util.chatcomponent;

public enum Click { run_command }
