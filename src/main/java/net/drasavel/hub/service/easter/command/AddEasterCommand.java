/*
 * Defines the addeaster chat command, which records the running player's current location through
 * EasterService; Spring creates this bean only when an EasterService bean exists.
 */
package net.drasavel.hub.service.easter.command;

import java.util.Collection;

import net.drasavel.bukkit.api.command.BukkitCommand;
import net.drasavel.bukkit.api.command.CommandEvent;
import net.drasavel.hub.service.easter.EasterService;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.stereotype.Component;

@ConditionalOnBean(EasterService.class)
@Component
public class AddEasterCommand extends BukkitCommand {

    private final EasterService easterService;

    public AddEasterCommand(EasterService easterService) {
        // The first argument is the command name and the second the permission node that guards
        // it.
        super("addeaster", "drasavel.libs.command.addeaster");
        this.easterService = easterService;
    }

    @Override
    public Collection<String> tab(CommandEvent event) {
        return null;
    }

    @Override
    public void execute(CommandEvent event) {

        CommandSender sender = event.getSender();
        // Only players may run this. The location recorded is their current position.
        event.requireSenderPlayer();
        // The cast relies on requireSenderPlayer having run just before it.
        Player player = (Player) sender;

        // Each run passes one location, the player's position at that moment.
        easterService.addLoc(player.getLocation());

    }
}
