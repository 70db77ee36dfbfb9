// Library stand-in: an NPC of the library's NPC config: type, name, skin, hologram and click command.
package net.drasavel.bukkit.service.gamesystems.npc;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public class ConfigurableNPC extends DefaultNPC {
    private String skin;

    public ConfigurableNPC(Location location, EntityType type, String name, String skin, String holoText, String clickCommand,
                           boolean lookAtPlayer) {
        super(location, type, name, holoText, clickCommand);
        setSkin(skin == null || skin.isEmpty() ? null : skin);
    }

    public String getSkin() { return skin; }

    /** The skin (textures value) the body is shown with from now on. */
    public void setSkin(String skin) {
        this.skin = skin;
        if (entity instanceof Player) ((Player) entity).setSkin(skin);
    }
}
