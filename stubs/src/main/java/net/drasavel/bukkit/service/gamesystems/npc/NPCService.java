// Library stand-in: the NPCs of LibsPlugin's config (`npcs`: name -> location, type, holo, command),
// registered with the ClientEntityService; a reload reads the config file again.
package net.drasavel.bukkit.service.gamesystems.npc;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.api.cliententity.ClientEntityService;
import net.drasavel.core.api.Config;
import net.drasavel.core.api.ReloadableService;

import org.bukkit.entity.EntityType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class NPCService implements ReloadableService {
    private final List<ConfigurableNPC> npcs = new ArrayList<>();

    @Autowired
    private Config libsConfig;
    @Autowired
    private ClientEntityService clientEntityService;

    @PostConstruct
    @Override
    public void onEnable() {
        for (String name : libsConfig.getKeys("npcs")) {
            String path = "npcs." + name + ".";
            ConfigurableNPC npc = new ConfigurableNPC(BukkitConfig.toLocation(libsConfig.getString(path + "location")),
                    EntityType.valueOf(libsConfig.getOrSet(path + "type", "PLAYER")), name, null, libsConfig.getString(path + "holo"),
                    libsConfig.getString(path + "command"), false);
            npcs.add(npc);
            clientEntityService.registerClientEntity(npc);
        }
    }

    @Override
    public void onDisable() {
        npcs.forEach(clientEntityService::unregisterClientEntity);
        npcs.clear();
    }

    @Override
    public void reload() {
        onDisable();
        libsConfig.reload();
        onEnable();
    }
}
