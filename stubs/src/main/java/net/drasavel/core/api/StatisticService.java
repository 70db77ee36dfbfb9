// Library stand-in: the players' game statistics, in the table libs_statistics; an absent one is 0.
package net.drasavel.core.api;

import org.jooq.Record;
import org.springframework.stereotype.Service;

@Service
public class StatisticService {
    public int getStatistic(int playerId, String key) {
        Record record = SQL.getJooq().fetchOne("SELECT `value` FROM `libs_statistics` WHERE `player_id`=? AND `name`=?", playerId, key);
        return record == null ? 0 : record.get("value", int.class);
    }

    public void setStatistic(int playerId, String key, int value) {
        SQL.getJooq().execute("REPLACE INTO `libs_statistics`(`player_id`, `name`, `value`) VALUES (?, ?, ?)", playerId, key, value);
    }

    public void addStatistic(int playerId, String key, int amount) {
        setStatistic(playerId, key, getStatistic(playerId, key) + amount);
    }
}
