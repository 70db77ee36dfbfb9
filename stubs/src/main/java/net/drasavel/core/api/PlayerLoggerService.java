// Library stand-in: the per-player action log, in the table libs_player_log.
package net.drasavel.core.api;

import org.springframework.stereotype.Service;

@Service
public class PlayerLoggerService {
    public void log(int playerId, String text) {
        SQL.getJooq().execute("INSERT INTO `libs_player_log`(`player_id`, `time`, `text`) VALUES (?, ?, ?)",
                playerId, System.currentTimeMillis(), text);
    }
}
