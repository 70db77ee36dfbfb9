/*
 * Opens one of three per-player statistics menus, chosen by the first argument of /stats. Each
 * branch hands GuiService the menu class rather than an instance, together with the Session of the
 * player who ran the command.
 */
package net.drasavel.hub.service.npcstats.command;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import net.drasavel.bukkit.api.command.BukkitCommand;
import net.drasavel.bukkit.api.command.CommandEvent;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.GuiService;
import net.drasavel.hub.service.npcstats.gui.IndividualGuiMenuBRStats;
import net.drasavel.hub.service.npcstats.gui.IndividualGuiMenuBWStats;
import net.drasavel.hub.service.npcstats.gui.IndividualGuiMenuSWStats;

import org.springframework.stereotype.Component;

@Component
public class StatsCommand extends BukkitCommand
{

    private final GuiService guiService;

    /**
     * Tab completion offers only these full names, but execute also accepts the shorter aliases
     * "bw", "sw" and "br", plus "bridges".
     */
    private final List<String> args0 = Arrays.asList("skywars", "bedwars", "bridge");

    public StatsCommand(GuiService guiService)
    {
        // The command registers as "stats" with null as its second constructor argument, where the
        // admin command passes a string.
        super("stats", null);
        this.guiService = guiService;
    }

    @Nullable
    @Override
    public Collection<String> tab(CommandEvent event)
    {

        if (event.size() == 1)
        {
            return args0;
        }

        return null;
    }

    @Override
    public void execute(CommandEvent event)
    {
        event.requireSize(1);
        Session user = event.getSession();

        // A switch on a String compares with equals, so matching is exact and case-sensitive:
        // "BedWars" falls to default, which opens nothing and sends no message.
        switch (event.arg(0))
        {
            case "bedwars":
            case "bw":
                guiService.openGui(user, IndividualGuiMenuBWStats.class);
                break;

            case "skywars":
            case "sw":
                guiService.openGui(user, IndividualGuiMenuSWStats.class);
                break;

            case "bridge":
            case "bridges":
            case "br":
                guiService.openGui(user, IndividualGuiMenuBRStats.class);
                break;

            default:
                break;
        }
    }

}
