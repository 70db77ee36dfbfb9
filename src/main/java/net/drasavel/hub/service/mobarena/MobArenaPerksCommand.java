/*
 * Opens the per-player "mob_select_perk" menu for the "mobarenaperks" command (alias "maperks",
 * registered with a null permission). The menu opens only when the session carries "mobarena"
 * metadata; without it the command does nothing and sends no reply.
 */
package net.drasavel.hub.service.mobarena;

import net.drasavel.bukkit.api.command.BukkitCommand;
import net.drasavel.bukkit.api.command.CommandEvent;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;

import org.springframework.stereotype.Component;

@Component
public class MobArenaPerksCommand extends BukkitCommand {
    private final MobArenaService mobArenaService;

    public MobArenaPerksCommand(MobArenaService mobArenaService) {
        super("mobarenaperks" , null, new String[]{"maperks"});
        this.mobArenaService = mobArenaService;
    }

    @Override
    public void execute(CommandEvent event) {
        PlayerDataMobArena playerDataMobArena = event.getSession().getMetadata("mobarena");
        if(playerDataMobArena != null){
            // The menu returned for this player is cast to IndividualGuiMenu so that openOwner can
            // be called on it.
            IndividualGuiMenu guiPlayer = (IndividualGuiMenu) mobArenaService.getGuiService().getGuiPlayer(event.getPlayer(),"mob_select_perk");
            guiPlayer.openOwner();
        }
    }
}
