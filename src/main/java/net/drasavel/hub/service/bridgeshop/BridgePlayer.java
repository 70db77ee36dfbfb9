/*
 * Keeps one session's bridge cages in memory, mapping each owned cage to whether it is the
 * selected one, and mirrors changes to the player_bridge_cages table. loadSync fills the map with
 * a blocking query; BridgeShopService.getBridgesUser calls it inside AsyncScheduler.run. giveCage
 * and setActiveCage change the map at once and queue their SQL writes on AsyncScheduler, so reads
 * see the new state before the database does.
 */
package net.drasavel.hub.service.bridgeshop;

import java.util.HashMap;
import java.util.Map;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.SQL;

import org.jooq.Record;

public class BridgePlayer {

    private final Session session;
    /**
     * The value is true for the selected cage and false for a cage that is owned but not selected.
     */
    private final Map<BridgeCage, Boolean> cages = new HashMap<>();

    public BridgePlayer(Session session) {
        this.session = session;
    }

    public BridgePlayer loadSync() {
        for (Record record : SQL.getJooq().fetch("SELECT * FROM `player_bridge_cages` WHERE `player_id` =?", session.getId())) {
            // A row whose cage_id matches no cage loaded by BridgeShopService returns null and is
            // skipped, so cages that failed to load never enter the map.
            BridgeCage bridgeCage = BridgeShopService.getInstance().getBridgeCageById(record.get("cage_id", int.class));

            if (bridgeCage != null) {
                int active = record.get("current", int.class);
                cages.put(bridgeCage, active != 0);
            }
        }

        return this;
    }

    public Session getSession() {
        return session;
    }

    public Map<BridgeCage, Boolean> getCages() {
        return cages;
    }

    public boolean hasCage(BridgeCage bridgeCage) {
        // A price of 0 counts as owned even with no row in the table.
        return bridgeCage.getPrice() == 0 || cages.containsKey(bridgeCage);
    }

    public void giveCage(BridgeCage bridgeCage) {
        if (!cages.containsKey(bridgeCage)) {
            // The map is updated before the insert is queued, so a second call for the same cage
            // finds it and queues nothing.
            cages.put(bridgeCage, false);
            
            AsyncScheduler.run(() -> {
                SQL.getJooq().execute("INSERT INTO `player_bridge_cages` (`player_id`, `cage_id`, `current`) VALUES (?, ?, ?)", session.getId(), bridgeCage.getId(), 0);
            });
        }
    }

    public void setActiveCage(BridgeCage bridgeCage) {
    	// The old selection is cleared in memory and in the table. The new cage is then upserted
    	// with current=1, which also creates a row for a free cage that was never inserted.
    	BridgeCage oldActiveCage = getActiveCage();

        if (oldActiveCage != null) {
            cages.put(oldActiveCage, false);
            
            AsyncScheduler.run(() -> {
                SQL.getJooq().execute("UPDATE `player_bridge_cages` SET `current` = ? WHERE `cage_id` = ? AND `player_id` = ?", 0, oldActiveCage.getId(), session.getId());
            });
        }

        cages.put(bridgeCage, true);


        AsyncScheduler.run(() -> {
            SQL.getJooq().execute("INSERT INTO `player_bridge_cages` (`player_id`, `cage_id`, `current`) VALUES (?, ?, ?) ON DUPLICATE KEY UPDATE `current`=?;", session.getId(),bridgeCage.getId(), 1,1);
        });
    }

    public boolean isActiveCage(BridgeCage bridgeCage) {
        // The containsKey check keeps cages.get from returning null, which would throw when
        // unboxed.
        return cages.containsKey(bridgeCage) && cages.get(bridgeCage);
    }

    /**
     * Returns the first cage marked true in HashMap iteration order, or null when none is
     * selected.
     */
    public BridgeCage getActiveCage() {
        for (BridgeCage bridgeCage : cages.keySet()) {
            if (isActiveCage(bridgeCage)) {
                return bridgeCage;
            }
        }

        return null;
    }
    
}
