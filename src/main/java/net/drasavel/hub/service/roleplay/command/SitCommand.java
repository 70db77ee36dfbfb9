/*
 * Handles the "sit" command: refuses when the session already has a "hub_sitting" arrow, otherwise
 * confirms it to the player and seats them through RPAnimationsService.
 */
package net.drasavel.hub.service.roleplay.command;

import net.drasavel.bukkit.api.command.BukkitCommand;
import net.drasavel.bukkit.api.command.CommandEvent;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.hub.service.roleplay.RPAnimationsService;

public class SitCommand extends BukkitCommand {
    private final RPAnimationsService rpAnimationsService;

    public SitCommand(RPAnimationsService rpAnimationsService) {
        super("sit", null);
        this.rpAnimationsService = rpAnimationsService;
    }

    @Override
    public void execute(CommandEvent event) {
        Session session = event.getSession();

        // This guard stops a second arrow from being spawned under a player who is already
        // sitting.
        if (session.getMetadata("hub_sitting") != null) {
            session.sendTranslation("commands.rp.already_sitting");
            return;
        }

        session.sendTranslation("hub.commands.sitting");

        rpAnimationsService.setSitting(session);
    }
}
