// Library stand-in: an NPC of the library's NPC config: type, name, skin, hologram and click command.
package net.drasavel.bukkit.service.gamesystems.npc;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;

public class ConfigurableNPC extends DefaultNPC {
    private final boolean lookAtPlayer;
    private String skin;

    public ConfigurableNPC(Location location, EntityType type, String name, String skin, String holoText, String clickCommand,
                           boolean lookAtPlayer) {
        super(location, type, name, holoText, clickCommand);
        this.skin = skin;
        this.lookAtPlayer = lookAtPlayer;
    }

    public boolean isLookAtPlayer() { return lookAtPlayer; }
    public String getSkin() { return skin; }
}
