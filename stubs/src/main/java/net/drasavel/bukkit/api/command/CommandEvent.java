// Library stand-in: one run of a BukkitCommand. The require and parse helpers send the standard error to
// the sender and stop the command.
package net.drasavel.bukkit.api.command;

import java.util.Arrays;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CommandEvent {
    /** Thrown by the helpers to stop the command after the error was sent. */
    static class Stop extends RuntimeException {
        Stop() { super(null, null, false, false); }
    }

    private final CommandSender sender;
    private final String[] args;

    public CommandEvent(CommandSender sender, String[] args) {
        this.sender = sender;
        this.args = args;
    }

    public CommandSender getSender() { return sender; }
    public String[] getArgs() { return args; }
    public int size() { return args.length; }
    public String arg(int index) { return args[index]; }
    /** The arguments from index on, joined by spaces. */
    public String joinArguments(int from) { return String.join(" ", Arrays.asList(args).subList(Math.min(from, args.length), args.length)); }

    public ItemStack getItemInMainHand() { return getPlayer().getInventory().getItemInMainHand(); }

    public boolean has(int index, String value) { return index < args.length && args[index].equals(value); }
    /** The block the player looks at (within 100 blocks). */
    public Block getTargetBlock() { return getPlayer().getTargetBlock(null, 100); }

    public Player getPlayer() { return sender instanceof Player ? (Player) sender : null; }
    public Session getSession() { return sender instanceof Player ? Session.getSession((Player) sender) : null; }

    public Lang getSenderLang() {
        Session session = getSession();
        return session == null ? Message.getDefaultLang() : session.getLang();
    }

    void fail(String key, String... placeholderPairs) {
        sender.sendMessage(Message.getTranslation(key, getSenderLang(), placeholderPairs));
        throw new Stop();
    }

    public void requireSenderPlayer() {
        if (!(sender instanceof Player)) fail("commands.not_player");
    }

    public void requireSize(int min) {
        if (args.length < min) fail("commands.few_arguments", "{min}", String.valueOf(min));
    }

    public int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            fail("commands.not_number", "{value}", value);
            return 0;
        }
    }

    public void requireRange(int value, int min, int max) {
        if (value < min || value > max) fail("commands.out_of_range", "{value}", String.valueOf(value),
                "{min}", String.valueOf(min), "{max}", String.valueOf(max));
    }

    public void sendArgumentNotFound() { fail("commands.unknown_argument"); }

    public void sendValueAlreadyExists(String value) { fail("commands.value_exists", "{value}", value); }

    public void sendValueNotFound(String value) { fail("commands.value_not_found", "{value}", value); }
}
