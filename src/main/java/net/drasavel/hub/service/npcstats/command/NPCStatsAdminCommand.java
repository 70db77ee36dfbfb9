/*
 * Lets an operator record where each of three stat displays should be, using their own current
 * position. Each subcommand passes a copy of the player's location to a matching setter on
 * NPCStatsService, then sends the "npcstats.setnpc" translation back.
 */
package net.drasavel.hub.service.npcstats.command;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import net.drasavel.bukkit.api.command.BukkitCommand;
import net.drasavel.bukkit.api.command.CommandEvent;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.hub.service.npcstats.NPCStatsService;

import org.springframework.stereotype.Component;

@Component
public class NPCStatsAdminCommand extends BukkitCommand
{

    private final NPCStatsService npcStatsService;
    /**
     * These are offered only while the first argument is typed, and execute compares against the
     * same literals, so a new subcommand has to be added both here and in execute.
     */
    private final List<String> args0 = Arrays.asList("setsw", "setbw", "setbr");

    public NPCStatsAdminCommand(NPCStatsService npcStatsService)
    {
        super("npcstatsadmin", "drasavel.hub.command.npcstats_admin");
        this.npcStatsService = npcStatsService;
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
        // The size check runs before any argument is read. An argument matching none of the three
        // strings reaches no branch, so nothing is stored and no message is sent.
        event.requireSize(1);
        Session session = event.getSession();
        if (event.has(0, "setsw"))
        {
                // Bukkit's Location is mutable, so cloning gives the service its own object, which
                // no later change to the player's location can move.
                npcStatsService.setNPCSW(event.getPlayer().getLocation().clone());
                session.sendTranslation("npcstats.setnpc");
        }
        else if (event.has(0, "setbw"))
        {
            npcStatsService.setNPCBW(event.getPlayer().getLocation().clone());
            session.sendTranslation("npcstats.setnpc");
        }
        else if (event.has(0, "setbr"))
        {
            npcStatsService.setNPCBR(event.getPlayer().getLocation().clone());
            session.sendTranslation("npcstats.setnpc");
        }
    }

}
