/*
 * Handles the mob arena admin command: execute dispatches on the first argument to one branch,
 * each branch returns once it has acted, and any unmatched word falls through to an
 * argument-not-found reply. Setup branches write positions straight into public fields of the
 * injected MobArenaService and then persist the same value with setAndSave, so the running service
 * and its saved config stay in step. Spawn branches edit the service's spawns list in place and
 * then rewrite the whole serialized list.
 */
package net.drasavel.hub.service.mobarena;

import java.util.ArrayList;
import java.util.Collection;

import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.api.command.BukkitCommand;
import net.drasavel.bukkit.api.command.CommandEvent;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.core.api.Message;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.springframework.stereotype.Component;

/**
 * Registered as "mobarena" (alias "ma") under the "drasavel.command.mobarena" permission; the
 * first argument selects the subcommand, matched case-insensitively.
 */
@Component
public class MobArenaCommand extends BukkitCommand{

    private final MobArenaService mobArenaService;
    /**
     * Suggestions that tab offers for the first argument, filled once in the constructor. Each
     * method declares a local named args that shadows this field, so tab reaches it as this.args.
     */
    private final ArrayList<String> args = new ArrayList<>();
    public MobArenaCommand(MobArenaService mobArenaService) {
        super("mobarena", "drasavel.command.mobarena",new String[]{"ma"});
        args.add("joinclick");
        args.add("quitclick");
        args.add("join");
        args.add("quit");
        args.add("addspawn");
        args.add("setspawn");
        args.add("removespawn");
        args.add("stopcurrent");
        this.mobArenaService = mobArenaService;
    }

    @Override
    public Collection<String> tab(CommandEvent event) {
        String[] args = event.getArgs();
        // Only the first argument position gets suggestions; every later position returns null.
        if(args.length == 1) return this.args;
        return null;
    }

    @Override
    public void execute(CommandEvent event) {
        String[] args = event.getArgs();
        CommandSender sender = event.getSender();
        // With no subcommand the sender gets the translated help text instead.
        if (args.length == 0){
            sender.sendMessage(Message.getTranslation("command.help.mobarena", event.getSenderLang()));
            return;
        }
        if (args[0].equalsIgnoreCase("head")){
            // Branches that use the player or cast sender to Player call requireSenderPlayer
            // before doing so.
            event.requireSenderPlayer();
            // Gives one copy of the head item, fetched through the static getInstance rather than
            // the injected service field.
            PlayerUtils.giveItems(event.getPlayer(), MobArenaService.getInstance().getHeadGrinch_1_16(), 1);
            return;
        }
        if (args[0].equalsIgnoreCase("joinclick")){
            event.requireSenderPlayer();
            // Stores the location of the block the player is looking at, not the player's own
            // position; setjoin and setquit use the player's own location instead.
            mobArenaService.joinclick = event.getTargetBlock().getLocation();
            mobArenaService.getConfig().setAndSave("join-click", mobArenaService.joinclick);
            sender.sendMessage(Message.getTranslation("моб_изменена", event.getSenderLang()));
            return;
        }
        if (args[0].equalsIgnoreCase("quitclick")){
            event.requireSenderPlayer();
            mobArenaService.quitclick = event.getTargetBlock().getLocation();
            mobArenaService.getConfig().setAndSave("end-click", mobArenaService.quitclick);
            sender.sendMessage(Message.getTranslation("моб_изменена", event.getSenderLang()));
            return;
        }
        if (args[0].equalsIgnoreCase("setjoin")){
            event.requireSenderPlayer();
            Player player = (Player)sender;
            mobArenaService.join = player.getLocation();
            mobArenaService.getConfig().setAndSave("join", mobArenaService.join);
            sender.sendMessage(Message.getTranslation("моб_изменена", event.getSenderLang()));
            return;
        }
        if (args[0].equalsIgnoreCase("quit")){
            event.requireSenderPlayer();
            mobArenaService.quit((Player) sender, MobArena.ExitCause.LEAVE_BUTTON);
            return;
        }
        if (args[0].equalsIgnoreCase("setquit")){
            event.requireSenderPlayer();
            Player player = (Player)sender;
            mobArenaService.quit = player.getLocation();
            mobArenaService.getConfig().setAndSave("end", mobArenaService.quit);
            sender.sendMessage(Message.getTranslation("моб_изменена", event.getSenderLang()));
            return;
        }
        if (args[0].equalsIgnoreCase("addspawn")){
            event.requireSenderPlayer();
            Player player = (Player)sender;
            mobArenaService.spawns.add(player.getLocation());
            // The whole list is re-serialized in its current order, so saved positions keep the
            // same indices that setspawn and removespawn use.
            ArrayList<String> strings = new ArrayList<>(mobArenaService.spawns.size());
            for (Location location : mobArenaService.spawns) {
                strings.add(BukkitConfig.toString(location));
            }
            mobArenaService.getConfig().setAndSave("spawns", strings);
            sender.sendMessage(Message.getTranslation("моб_изменена", event.getSenderLang()));
            return;
        }
        if (args[0].equalsIgnoreCase("setspawn")){
            event.requireSenderPlayer();
            Player player = (Player)sender;
            event.requireSize(2);
            int i = event.parseInt(args[1]);
            // Valid indices run from 0 to size - 1; with three spawns, "setspawn 2" replaces the
            // last one and "setspawn 3" falls outside the range.
            event.requireRange(i, 0, mobArenaService.spawns.size() - 1);
            mobArenaService.spawns.set(i, player.getLocation());
            ArrayList<String> strings = new ArrayList<>(mobArenaService.spawns.size());
            for (Location location : mobArenaService.spawns) {
                strings.add(BukkitConfig.toString(location));
            }
            mobArenaService.getConfig().setAndSave("spawns", strings);
            sender.sendMessage(Message.getTranslation("моб_изменена", event.getSenderLang()));
            return;
        }
        if (args[0].equalsIgnoreCase("removespawn")){
            // Unlike addspawn and setspawn, this branch never calls requireSenderPlayer.
            event.requireSize(2);
            int i = event.parseInt(args[1]);
            event.requireRange(i, 0, mobArenaService.spawns.size() - 1);
            // Because i is a primitive int, the List.remove(int) overload removes by index; later
            // spawns shift down, so removing index 1 from [a, b, c] leaves c at index 1.
            mobArenaService.spawns.remove(i);
            ArrayList<String> strings = new ArrayList<>(mobArenaService.spawns.size());
            for (Location location : mobArenaService.spawns) {
                strings.add(BukkitConfig.toString(location));
            }
            mobArenaService.getConfig().setAndSave("spawns", strings);
            sender.sendMessage(Message.getTranslation("моб_изменена", event.getSenderLang()));
            return;
        }

        if (args[0].equalsIgnoreCase("stopcurrent")){
            // Stops whatever arena getCurrent returns; no player sender or extra argument is
            // required.
            mobArenaService.getCurrent().stop();
            sender.sendMessage(Message.getTranslation("арена_остановлена", event.getSenderLang()));
            return;
        }
        // Reached only when the first argument matches none of the branches above.
        event.sendArgumentNotFound();
    }
}
