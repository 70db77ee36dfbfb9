/*
 * Gives each player a one-time holiday gift of 5000 gold coins, only while the event:holiday
 * Spring profile is active. On join it waits for PlayerChunkService to run the callback for the
 * watched chunk, then 20 more ticks on the main scheduler. It then moves to an async task that
 * checks player_holiday_rewards for the player's id. Only when no row exists does it insert one,
 * add the coins, and show the translated message both as a book and in chat.
 */
package net.drasavel.hub.service.holidayreward;

import net.drasavel.bukkit.api.coins.CoinsService;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.api.player.chunk.PlayerChunkService;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.bukkit.util.Scheduler;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.SQL;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.jooq.Record;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Service;

@Profile("event:holiday")
@Service
public class HolidayRewardService implements Listener {
    @Autowired
    private PlayerChunkService playerChunkService;
    @Autowired
    private CoinsService coinsService;

    @EventHandler
    public void on(PlayerJoinEvent event) {
        Session session = Session.getSession(event.getPlayer());
        playerChunkService.runOnWatchingChunk(session, () ->
                Scheduler.later(() -> {
                    // The player may have left during the delay, and an inactive session gets
                    // neither coins nor a row.
                    if (session.isActive()) {
                        AsyncScheduler.run(() -> {
                            // The stored row, not any in-memory flag, marks a player as rewarded,
                            // so a player who already has a row is skipped on every later join.
                            Record record = SQL.getJooq().fetchOne(
                                    "SELECT `player_id` FROM `player_holiday_rewards` WHERE `player_id`=?",
                                    session.getId()
                            );
                            if (record == null) {
                                // The row is written before the coins are added.
                                SQL.getJooq().execute(
                                        "INSERT INTO `player_holiday_rewards`(`player_id`) VALUES (?)",
                                        session.getId()
                                );
                                int coins = 5000;
                                coinsService.addCoins(session.getId(), "gold", coins);
                                // The same translation is shown twice: as a one-page book with
                                // %coins% replaced by 5000, and as a chat message through
                                // sendTranslation with the same replacement.
                                PlayerUtils.openBook(session, new String[]{
                                        Message.getTranslation("holiday.reward", session.getLang()).replace("%coins%", String.valueOf(coins))
                                });
                                session.sendTranslation("holiday.reward", "%coins%", String.valueOf(coins));
                            }
                        });
                    }
                }, 20L));
    }
}
