/*
 * Handles the player command that spawns a horse, and the bean exists only when a HorseService
 * bean is present. Non-player senders are rejected, and a session carrying "parkour_user" metadata
 * gets a translated refusal instead of a horse.
 */
package net.drasavel.hub.service.horse.command;

import java.util.Collection;

import net.drasavel.bukkit.api.command.BukkitCommand;
import net.drasavel.bukkit.api.command.CommandEvent;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.hub.service.horse.HorseService;

import org.bukkit.entity.Player;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.stereotype.Component;

@ConditionalOnBean(HorseService.class)
@Component
public class HorseCommand extends BukkitCommand {
	public HorseCommand() {
		super("horse", null, "лошадь", "кататься");
	}

	@Override
	public Collection<String> tab(CommandEvent event) {
		return null;
	}

	@Override
	public void execute(CommandEvent event) {
		// Runs before the cast below, which assumes the sender is a Player.
		event.requireSenderPlayer();

		Player player = (Player) event.getSender();

		Session session = event.getSession();
		if (session.hasMetadata("parkour_user")) {
			session.sendTranslation("horse.нельзя_паркур");
			return;
		}

		HorseService.spawnHorse(player);
	}
}
