// Library stand-in: the last game server of each player, in the table libs_last_server.
package net.drasavel.core.api;

import org.jooq.Record;
import org.springframework.stereotype.Service;

@Service
public class LastServerService {
    /** The server id, or 0 when none is stored. */
    public int getLastServer(int playerId) {
        Record record = SQL.getJooq().fetchOne("SELECT `server_id` FROM `libs_last_server` WHERE `player_id`=?", playerId);
        return record == null ? 0 : record.get("server_id", int.class);
    }

    public void setLastServer(int playerId, int serverId) {
        SQL.getJooq().execute("REPLACE INTO `libs_last_server`(`player_id`, `server_id`) VALUES (?, ?)", playerId, serverId);
    }
}
