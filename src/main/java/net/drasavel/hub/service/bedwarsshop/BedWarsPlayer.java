/*
 * Holds one session's BedWars progress: owned perks and kits with their levels, the last chosen
 * kit, and the perk placed in each slot. loadSync fills this state with blocking queries over four
 * tables and resolves ids through BedWarsShopService, so the service's kit and perk lists must
 * already be loaded. Rows whose id the service does not know are skipped. Each mutator updates
 * memory first and then writes to the database on AsyncScheduler, so reads see a new value before
 * the write finishes. The getters return the live collections, not copies.
 */
package net.drasavel.hub.service.bedwarsshop;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.SQL;
import net.drasavel.hub.service.bedwarsshop.kits.BedWarsKit;
import net.drasavel.hub.service.bedwarsshop.perks.BedWarsPerk;

import org.jooq.Record;

public class BedWarsPlayer {

    private final BedWarsShopService bedWarsShopService;
    private final Session session;
    private final Map<BedWarsKit, Integer> kits = new HashMap<>();
    private final Map<BedWarsPerk, Integer> perks = new HashMap<>();
    private BedWarsKit lastKit;
    /**
     * Fixed-size list of COUNT_SLOTS (6) entries, all null at start, where null means an empty
     * slot. Because it comes from Arrays.asList, set works but add and remove throw, and any index
     * outside 0..5 throws IndexOutOfBoundsException.
     */
    private final List<BedWarsPerk> selectPerk = Arrays.asList(new BedWarsPerk[BedWarsShopService.COUNT_SLOTS]);

    public BedWarsPlayer(Session session) {
        this.session = session;
        // Read through the static instance, so BedWarsShopService.onInit must have run before any
        // BedWarsPlayer is built.
        this.bedWarsShopService = BedWarsShopService.getInstance();
    }

    /**
     * Blocking database reads. getBedWarsPlayer calls this on an AsyncScheduler thread, and it
     * returns this so the call can be chained.
     */
    public BedWarsPlayer loadSync() {

        // Получение купленных перков
        for (Record record1 : SQL.getJooq().fetch("SELECT `perk_id`, `level` FROM `player_bedwars_perks` WHERE `player_id`=?", session.getId())) {
            BedWarsPerk perk = bedWarsShopService.getPerkById(record1.get("perk_id", int.class));
            if (perk != null) {
                perks.put(perk, record1.get("level", int.class));
            }
        }

        // Получение купленных китов
        for (Record record1 : SQL.getJooq().fetch("SELECT `kit_id`, `level` FROM `player_bedwars_kits` WHERE `player_id`=?", session.getId())) {
            BedWarsKit kit = bedWarsShopService.getKitById(record1.get("kit_id", int.class));
            if (kit != null) {
                kits.put(kit, record1.get("level", int.class));
            }
        }

        // Получение последне выбранного кита
        Record record = SQL.getJooq().fetchOne("SELECT `kit_id` FROM `player_bedwars_last_kit` WHERE `player_id`=?", session.getId());
        if (record != null) {
            // lastKit stays null when there is no row, or when the stored kit id is not in the
            // loaded kit list.
            this.lastKit = bedWarsShopService.getKitById(record.get("kit_id", int.class));
        }

        // Получение выбранных слотов
        for (Record record1 : SQL.getJooq().fetch("SELECT `slot`, `perk_id` FROM `player_bedwars_perk_slots` WHERE `player_id`=?", session.getId())) {
            BedWarsPerk perk = bedWarsShopService.getPerkById(record1.get("perk_id", int.class));
            if (perk != null) {
                // The stored slot number is used directly as the list index, so it must lie in
                // 0..COUNT_SLOTS-1.
                selectPerk.set(record1.get("slot", int.class), perk);
            }
        }

        return this;
    }

    public List<BedWarsPerk> getSelectPerk() {
        return selectPerk;
    }

    public Map<BedWarsKit, Integer> getKits() {
        return kits;
    }

    public boolean hasPerk(BedWarsPerk perk) {
        // A perk priced at 0 gold counts as owned even though it has no row in the perks map.
        return perk.getPriceGold() == 0 || perks.containsKey(perk);
    }

    public boolean hasKit(BedWarsKit kit) {
        return kit.getPriceGold() == 0 || kits.containsKey(kit);
    }

    public Map<BedWarsPerk, Integer> getPerks() {
        return perks;
    }

    public BedWarsKit getLastKit() {
        return lastKit;
    }

    public Session getSession() {
        return session;
    }

    /**
     * Only the first grant inserts a row, at level 0. A repeat call finds the key and does
     * nothing, which avoids a second insert for the same perk.
     */
    public void givePerk(BedWarsPerk perk) {
        if (!perks.containsKey(perk)) {
            perks.put(perk, 0);

            AsyncScheduler.run(() -> {
                SQL.getJooq().execute("INSERT INTO `player_bedwars_perks`(`player_id`, `perk_id`, `level`) VALUES (?,?,0)", session.getId(), perk.getId());
            });
        }
    }

    public Integer getLevelPerk(BedWarsPerk perk) {
        // A perk not in the map reports level 0, the same as a freshly given one.
        return perks.getOrDefault(perk, 0);
    }

    /**
     * The upsert binds level twice because ON DUPLICATE KEY UPDATE has its own placeholder. For
     * example, setPerkLevel(p, 2) sends (playerId, p.getId(), 2, 2).
     */
    public void setPerkLevel(BedWarsPerk perk, int level) {
        perks.put(perk, level);

        //update db
        AsyncScheduler.run(() -> {
            SQL.getJooq().execute("INSERT INTO `player_bedwars_perks`(`player_id`, `perk_id`, `level`) \n" +
                    "VALUES (?, ?, ?)\n" +
                    "ON DUPLICATE KEY UPDATE `level`=?;", session.getId(), perk.getId(), level, level);
        });
    }

    /**
     * Same upsert as setPerkLevel, applied to the kits table.
     */
    public void setKitLevel(BedWarsKit kit, int level) {
        kits.put(kit, level);

        //update db
        AsyncScheduler.run(() -> {
            SQL.getJooq().execute("INSERT INTO `player_bedwars_kits`(`player_id`, `kit_id`, `level`) \n" +
                    "VALUES (?, ?, ?)\n" +
                    "ON DUPLICATE KEY UPDATE `level`=?;", session.getId(), kit.getId(), level, level);
        });
    }

    public void giveKit(BedWarsKit kit) {
        if (!kits.containsKey(kit)) {
            kits.put(kit, 0);

            AsyncScheduler.run(() -> {
                SQL.getJooq().execute("INSERT INTO `player_bedwars_kits`(`player_id`, `kit_id`, `level`) VALUES (?,?,0)", session.getId(), kit.getId());
            });
        }

    }

    public int getLevelKit(BedWarsKit kit) {
        return kits.getOrDefault(kit, 0);
    }

    /**
     * The delete and insert run in the same async task, so the slot keeps at most one row. Passing
     * a null perk only deletes, which clears the slot.
     */
    public void selectPerk(Integer slot, BedWarsPerk perk) {
        selectPerk.set(slot, perk);

        AsyncScheduler.run(() -> {
            SQL.getJooq().execute("DELETE FROM `player_bedwars_perk_slots` WHERE `player_id`=? AND `slot`=?", session.getId(), slot);
            if (perk != null) {
                SQL.getJooq().execute("INSERT INTO `player_bedwars_perk_slots`(`player_id`, `slot`, `perk_id`) \n" +
                        "VALUES (?,?,?)", session.getId(), slot, perk.getId());
            }
        });
    }
}
