/*
 * Handles the "lay" command: refuses when the session already has a "hub_laying" location,
 * otherwise confirms it to the player and lays them down through RPAnimationsService.
 */
package net.drasavel.hub.service.roleplay.command;

import net.drasavel.bukkit.api.command.BukkitCommand;
import net.drasavel.bukkit.api.command.CommandEvent;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.hub.service.roleplay.RPAnimationsService;

public class LayCommand extends BukkitCommand {
    private final RPAnimationsService rpAnimationsService;

    public LayCommand(RPAnimationsService rpAnimationsService) {
        super("lay", null);
        this.rpAnimationsService = rpAnimationsService;
    }

    @Override
    public void execute(CommandEvent event) {
        Session session = event.getSession();

        // This guard prevents a second bed and a duplicate entry in the service's laying list.
        if (session.getMetadata("hub_laying") != null) {
            session.sendTranslation("commands.rp.already_laying");
            return;
        }

        session.sendTranslation("hub.commands.laying");

        rpAnimationsService.setLaying(session);
    }
}
