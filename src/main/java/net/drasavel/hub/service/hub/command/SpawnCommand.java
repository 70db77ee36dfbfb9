/*
 * Player command, also reachable as s and спавн, that sends the player back to the hub group by
 * having them run the server selector command for hub_all.
 */
package net.drasavel.hub.service.hub.command;

import java.util.Collection;

import net.drasavel.bukkit.api.command.BukkitCommand;
import net.drasavel.bukkit.api.command.CommandEvent;
import net.drasavel.hub.service.hub.HubService;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.stereotype.Component;

@ConditionalOnBean(HubService.class)
@Component
public class SpawnCommand extends BukkitCommand {
    public SpawnCommand() {
        // The second argument is null here, where SetMiniLobbyCommand passes its permission node.
        super("spawn", null, "s", "спавн");
    }

    @Override
    public Collection<String> tab(CommandEvent event) {
        return null;
    }

    @Override
    public void execute(CommandEvent event) {
        CommandSender sender = event.getSender();

        // Only players may run this. Any other sender gets the standard refusal.
        event.requireSenderPlayer();
        Player player = (Player) sender;
        // Chatting the command makes it run as the player, so the selector handles it with that
        // player's own permissions.
        player.chat("/serverselector hub_all");
    }

}
