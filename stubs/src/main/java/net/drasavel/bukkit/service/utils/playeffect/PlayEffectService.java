// Library stand-in: celebration effects.
package net.drasavel.bukkit.service.utils.playeffect;

import net.drasavel.bukkit.util.FireworkUtils;

import org.bukkit.entity.Player;
import org.springframework.stereotype.Service;

@Service
public class PlayEffectService {
    public void spawnFW(Player player, int count) {
        for (int i = 0; i < count; i++) FireworkUtils.LaunchRandomFirework(player.getLocation());
    }
}
