/*
 * Handles the "stay" command: always confirms to the player and calls stayUser, with no check of
 * the current state.
 */
package net.drasavel.hub.service.roleplay.command;

import net.drasavel.bukkit.api.command.BukkitCommand;
import net.drasavel.bukkit.api.command.CommandEvent;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.hub.service.roleplay.RPAnimationsService;

public class StayCommand extends BukkitCommand {
    private final RPAnimationsService rpAnimationsService;

    public StayCommand(RPAnimationsService rpAnimationsService) {
        super("stay", null);
        this.rpAnimationsService = rpAnimationsService;
    }

    @Override
    public void execute(CommandEvent event) {
        Session session = event.getSession();

        session.sendTranslation("hub.commands.stayed");
        // No guard is needed, since stayUser skips each undo step whose metadata is absent.
        rpAnimationsService.stayUser(session);
    }
}
