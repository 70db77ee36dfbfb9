/*
 * Registered only when the staff zones service bean exists, and opens the staff zones menu for the
 * player who runs the command.
 */
package net.drasavel.hub.service.staffzones.command;

import java.util.Collection;

import net.drasavel.bukkit.api.command.BukkitCommand;
import net.drasavel.bukkit.api.command.CommandEvent;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.GuiService;
import net.drasavel.hub.service.staffzones.StaffZonesService;
import net.drasavel.hub.service.staffzones.gui.IndividualGuiMenuStaffZones;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.stereotype.Component;

@ConditionalOnBean(StaffZonesService.class)
@Component
public class StaffZonesCommand extends BukkitCommand {
    @Autowired
    private GuiService guiService;

    public StaffZonesCommand() {
        super("staffzones", null);
    }

    @Override
    public Collection<String> tab(CommandEvent event) {
        return null;
    }

    @Override
    public void execute(CommandEvent event) {
        // Checked before the session is read, since the menu is built for the sender's player
        // session.
        event.requireSenderPlayer();

        Session session = event.getSession();

        // The menu reads the zone locations when it is built, and each item teleports only staff
        // who hold that zone's permission.
        guiService.openGui(session, IndividualGuiMenuStaffZones.class);
    }
}
