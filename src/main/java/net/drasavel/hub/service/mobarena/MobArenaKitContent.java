/*
 * Wraps a kit as permission content: both the permission passed to the parent and the key come
 * from the kit's permission string, and the display name fills {name} in the "mobarena.kit"
 * translation with the kit key's translation in the same language.
 */
package net.drasavel.hub.service.mobarena;

import net.drasavel.bukkit.service.player.permission.PermissionContent;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;
import net.drasavel.hub.service.mobarena.kit.Kit;

public class MobArenaKitContent extends PermissionContent {
    private final Kit kit;

    public MobArenaKitContent(Kit kit) {
        super(kit.getPerm());
        this.kit = kit;
    }

    @Override
    public String getKey() {
        return kit.getPerm();
    }

    @Override
    public String getName(Lang lang) {
        return Message.getTranslation("mobarena.kit",lang, "{name}", Message.getTranslation(kit.getKey(), lang));
    }
}
