// Host stand-in: the server's command map; a later registration of a name replaces the earlier one.
package org.bukkit.command;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommandMap {
    private final Map<String, Command> commands = new ConcurrentHashMap<>();

    public boolean register(String fallbackPrefix, Command command) {
        commands.put(command.getName().toLowerCase(Locale.ROOT), command);
        commands.put(fallbackPrefix.toLowerCase(Locale.ROOT) + ":" + command.getName().toLowerCase(Locale.ROOT), command);
        command.getAliases().forEach(a -> commands.put(a.toLowerCase(Locale.ROOT), command));
        return true;
    }

    public Command getCommand(String name) { return commands.get(name.toLowerCase(Locale.ROOT)); }

    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split(" +");
        Command command = getCommand(parts[0]);
        if (command == null) return false;
        // An exception from execute reaches the caller unwrapped here, unlike Bukkit's
        // SimpleCommandMap, which wraps it in a CommandException.
        command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }
}
