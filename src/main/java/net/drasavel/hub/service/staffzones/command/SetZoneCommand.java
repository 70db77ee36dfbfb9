package net.drasavel.hub.service.staffzones.command;

import java.util.Collection;

import net.drasavel.bukkit.api.command.BukkitCommand;
import net.drasavel.bukkit.api.command.CommandEvent;
import net.drasavel.hub.service.staffzones.StaffZonesService;

import org.bukkit.entity.Player;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.stereotype.Component;

/**
 * Registered only when a StaffZonesService bean exists, since execute writes through it.
 */
@ConditionalOnBean(StaffZonesService.class)
@Component
public class SetZoneCommand extends BukkitCommand {
    private final StaffZonesService staffZonesService;

    public SetZoneCommand(StaffZonesService staffZonesService) {
        super("setzone", "drasavel.libs.command.setzone");
        this.staffZonesService = staffZonesService;
    }

    @Override
    public Collection<String> tab(CommandEvent event) {
        return null;
    }

    @Override
    public void execute(CommandEvent event) {
        String[] args = event.getArgs();
        event.requireSenderPlayer();
        Player player = event.getPlayer();
        // No zone name given, nothing to set
        if (args.length == 0) {
            return;
        }
        // Names match exactly and case-sensitively; any other name is silently ignored.
        if (args[0].equals("moders")) {
            // Stores a clone of the player's location rather than the object getLocation returned.
            staffZonesService.getConfig().set("moders", player.getLocation().clone());
            // Saved right after each set so the new zone is written at once. The service then
            // re-reads it and rebuilds its menus, as a reload does, so the menu teleports there.
            staffZonesService.getConfig().save();
            staffZonesService.onEnable();
            return;
        }
        if (args[0].equals("modellers")) {
            staffZonesService.getConfig().set("modellers", player.getLocation().clone());
            staffZonesService.getConfig().save();
            staffZonesService.onEnable();
        }
    }
}
