// Library stand-in: a server command with name, permission (null: none) and aliases. The permission is
// checked before execute.
package net.drasavel.bukkit.api.command;

import java.util.Arrays;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public abstract class BukkitCommand extends Command {
    public BukkitCommand(String name, String permission, String... aliases) {
        super(name);
        setPermission(permission);
        setAliases(Arrays.asList(aliases));
    }

    public abstract void execute(CommandEvent event);

    public Collection<String> tab(CommandEvent event) { return null; }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        CommandEvent event = new CommandEvent(sender, args);
        try {
            if (getPermission() != null && !sender.hasPermission(getPermission())) {
                event.fail("commands.no_permission", "{permission}", getPermission());
            }
            execute(event);
        } catch (CommandEvent.Stop ignored) {
            // the error was sent to the sender
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            Logger.getLogger("Commands").log(Level.SEVERE, "Command /" + commandLabel + " failed", e);
        }
        return true;
    }
}
