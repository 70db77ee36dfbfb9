// Library stand-in: content that is a permission; giving it grants the permission.
package net.drasavel.bukkit.service.player.permission;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.api.content.Content;

public abstract class PermissionContent implements Content {
    private final String permission;

    public PermissionContent(String permission) { this.permission = permission; }

    @Override
    public String getKey() { return permission; }

    @Override
    public void give(int playerId) { LibsPlugin.getInstance().getContext().getBean(BukkitPermissionService.class).grant(playerId, permission); }
}
