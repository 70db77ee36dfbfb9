// Library stand-in: the permission system: grants a permission to a player id (by name, online or not).
package net.drasavel.bukkit.service.player.permission;

import net.drasavel.core.api.SQL;

import org.bukkit.Bukkit;
import org.jooq.Record;
import org.springframework.stereotype.Service;

@Service
public class BukkitPermissionService {
    public void grant(int playerId, String permission) {
        Record record = SQL.getJooq().fetchOne("SELECT `name` FROM `libs_players` WHERE `id`=?", playerId);
        if (record != null) Bukkit.getServer().grant(record.get("name", String.class), permission);
    }
}
