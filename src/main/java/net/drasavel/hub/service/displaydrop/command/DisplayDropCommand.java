/*
 * Provides the displaydrop command, which players use to start, finish and delete display drops
 * kept by DisplayDropService. Creating a drop takes two steps. First, create stores a started
 * CreateDisplayDrop in the player's session metadata under create_displaydrop. Then save removes
 * that entry, cancels it and hands it to the service. Because of that key, a session can hold only
 * one pending creation at a time. The remove subcommand deletes a stored drop by name, and tab
 * completion offers the same three subcommands.
 */
package net.drasavel.hub.service.displaydrop.command;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import net.drasavel.bukkit.api.command.BukkitCommand;
import net.drasavel.bukkit.api.command.CommandEvent;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.hub.service.displaydrop.CreateDisplayDrop;
import net.drasavel.hub.service.displaydrop.DisplayDrop;
import net.drasavel.hub.service.displaydrop.DisplayDropService;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.stereotype.Component;

/**
 * Registered only when a DisplayDropService bean exists, which the constructor requires.
 */
@ConditionalOnBean(DisplayDropService.class)
@Component
public class DisplayDropCommand extends BukkitCommand {

    private final DisplayDropService displayDropService;
    /**
     * Offered as completions for the first argument; execute matches subcommands
     * case-insensitively.
     */
    private final List<String> subcommands = Arrays.asList("create", "save", "remove");

    DisplayDropCommand(final DisplayDropService displayDropService) {
        super("displaydrop", "drasavel.hub.command.displaydrop");

        this.displayDropService = displayDropService;
    }

    /**
     * The result depends on how many arguments there are. With one argument it returns the
     * subcommand list. With a second argument after remove, it returns the names of existing
     * drops. After create, the sender gets a hint message instead of suggestions, and null is
     * returned.
     */
    public Collection<String> tab(final CommandEvent event) {
        final String[] args = event.getArgs();
        final CommandSender sender = event.getSender();
        if (args.length == 1) {
            return this.subcommands;
        }
        if (args.length == 2) {
            if (args[0].equalsIgnoreCase("remove")) {
                return this.displayDropService.getDisplays()
                        .stream()
                        .map(DisplayDrop::getName)
                        .collect(Collectors.toList());
            }
            if (args[0].equalsIgnoreCase("create")) {
                sender.sendMessage("key:подсказка_введите_имя");
                return null;
            }
        }
        if (args.length == 3 && args[0].equalsIgnoreCase("create")) {
            sender.sendMessage("key:подсказка_введите_текст");
        }
        return null;
    }

    @Override
    public void execute(final CommandEvent event) {
        final String[] args = event.getArgs();
        final CommandSender sender = event.getSender();
        // Comes before the cast to Player, which would throw ClassCastException for a non-player
        // sender.
        event.requireSenderPlayer();
        final Session session = Session.getSession((Player) sender);
        if (args.length == 0) {
            session.sendTranslation("описание_команды_displaydrop");
            return;
        }
        if (args[0].equalsIgnoreCase("save")) {
            // Reads the key that create sets; a null result means nothing is being created in this
            // session, for example because save already ran.
            final CreateDisplayDrop displayDrop = session.removeMetadata("create_displaydrop");
            if (displayDrop == null) {
                session.sendTranslation("вы_не_создаете_модель");
                return;
            }
            displayDrop.cancel();
            this.displayDropService.save(displayDrop);
            session.sendTranslation("сохранено");
            return;
        }
        if (args[0].equalsIgnoreCase("create")) {
            // For /displaydrop create tag Hello world, the name is args[1], tag, and
            // joinArguments(2) joins the words from index 2, Hello and world, into the text.
            event.requireSize(3);
            final String name = args[1];
            final String text = event.joinArguments(2);
            // Names must be unique among saved drops, and a second unfinished creation in the same
            // session is refused by the next check.
            final DisplayDrop drop = this.displayDropService.getDisplayDropByName(name);
            if (drop != null) {
                event.sendValueAlreadyExists(name);
                return;
            }
            if (session.hasMetadata("create_displaydrop")) {
                session.sendTranslation("вы_уже_создаете_дорожку");
                return;
            }
            // The item held in the main hand right now becomes part of the drop; the value
            // returned by start() is what save later reads back as a CreateDisplayDrop.
            session.setMetadata(
                    "create_displaydrop",
                    new CreateDisplayDrop(name, session, event.getItemInMainHand(), text).start()
            );
            session.sendTranslation("создание_displaydrop");
            return;
        }
        if (args[0].equalsIgnoreCase("remove")) {
            event.requireSize(2);
            final String name = args[1];
            final DisplayDrop drop = this.displayDropService.getDisplayDropByName(name);
            if (drop == null) {
                event.sendValueNotFound(name);
                return;
            }
            this.displayDropService.remove(drop);
            session.sendTranslation("параметр_удален");
            return;
        }
        // Reached for any first argument other than save, create or remove.
        event.sendArgumentNotFound();
    }
}
