/*
 * Per-session cache of a player's SkyWars purchases: owned perk and kit levels, the last kit used,
 * and six perk-slot choices. loadSync fills it with blocking queries on four tables.
 * SkyWarsShopService.getSkyWarsPlayer runs it on AsyncScheduler before handing the object out.
 * Each mutator changes memory first and then writes to the database asynchronously, so reads see
 * the change at once while the write lands later. Database ids are resolved through the service's
 * loaded kit and perk lists, so rows whose id is not loaded are dropped.
 */
package net.drasavel.hub.service.skywarsshop;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.SQL;
import net.drasavel.hub.service.skywarsshop.kits.SkyWarsKit;
import net.drasavel.hub.service.skywarsshop.perks.SkyWarsPerk;

import org.jooq.Record;

public class SkyWarsPlayer {
  private final SkyWarsShopService skyWarsShopService;
  private final Session session;
  /**
   * Maps each owned kit to its upgrade level. Presence of a key means the kit was bought, and
   * level 0 is the level given on purchase.
   */
  private final Map<SkyWarsKit, Integer> kits = new HashMap<>();
  private final Map<SkyWarsPerk, Integer> perks = new HashMap<>();
  private SkyWarsKit lastKit;
  /**
   * Arrays.asList over a new array gives a fixed list of COUNT_SLOTS nulls. set works, but add and
   * remove throw UnsupportedOperationException. A null entry means the slot is empty.
   */
  private final List<SkyWarsPerk> selectPerk = Arrays.asList(new SkyWarsPerk[SkyWarsShopService.COUNT_SLOTS]);

  public SkyWarsPlayer(Session session) {
    this.session = session;
    // Reads the static instance, so a SkyWarsPlayer must be built only after the service's onInit
    // has set it.
    this.skyWarsShopService = SkyWarsShopService.getInstance();
  }

  public SkyWarsPlayer loadSync() {
    for (Record record : SQL.getJooq().fetch("SELECT `perk_id`, `level` FROM `player_skywars_perks` WHERE `player_id`=?", session.getId())) {
      SkyWarsPerk perk = skyWarsShopService.getPerkById(record.get("perk_id", int.class));
      if (perk != null) {
        perks.put(perk, record.get("level", int.class));
      }
    }
    for (Record record : SQL.getJooq().fetch("SELECT `kit_id`, `level` FROM `player_skywars_kits` WHERE `player_id`=?", session.getId())) {
      SkyWarsKit kit = skyWarsShopService.getKitById(record.get("kit_id", int.class));
      if (kit != null) {
        kits.put(kit, record.get("level", int.class));
      }
    }
    // jOOQ's fetchOne returns null when no row matches. lastKit then stays null, and it also stays
    // null when the stored kit id is not among the loaded kits.
    Record lastKit = SQL.getJooq().fetchOne("SELECT `kit_id` FROM `player_skywars_last_kit` WHERE `player_id`=?", session.getId());
    if (lastKit != null) {
      this.lastKit = skyWarsShopService.getKitById(lastKit.get("kit_id", int.class));
    }
    for (Record record : SQL.getJooq().fetch("SELECT `slot`, `perk_id` FROM `player_skywars_perk_slots` WHERE `player_id`=?", session.getId())) {
      SkyWarsPerk perk = skyWarsShopService.getPerkById(record.get("perk_id", int.class));
      if (perk != null) {
        // The stored slot number is used directly as a list index. A value outside 0 to 5 throws
        // IndexOutOfBoundsException and ends loadSync there.
        selectPerk.set(record.get("slot", int.class), perk);
      }
    }
    return this;
  }

  public List<SkyWarsPerk> getSelectPerk() {
    return selectPerk;
  }

  public Map<SkyWarsKit, Integer> getKits() {
    return kits;
  }

  public boolean hasPerk(SkyWarsPerk perk) {
    // A perk priced at 0 gold counts as owned without any row. For example, priceGold 0 with an
    // empty perks map still gives true.
    return perk.getPriceGold() == 0 || perks.containsKey(perk);
  }

  public boolean hasKit(SkyWarsKit kit) {
    return kit.getPriceGold() == 0 || kits.containsKey(kit);
  }

  public Map<SkyWarsPerk, Integer> getPerks() {
    return perks;
  }

  public SkyWarsKit getLastKit() {
    return lastKit;
  }

  public Session getSession() {
    return session;
  }

  public void givePerk(SkyWarsPerk perk) {
    // A repeated give does nothing, so the plain INSERT is issued at most once per session for an
    // item not already loaded.
    if (!perks.containsKey(perk)) {
      perks.put(perk, 0);
      AsyncScheduler.run(() -> {
        SQL.getJooq().execute("INSERT INTO `player_skywars_perks`(`player_id`, `perk_id`, `level`) VALUES (?,?,0)", session.getId(), perk.getId());
      });
    }
  }

  public Integer getLevelPerk(SkyWarsPerk perk) {
    // A perk that is not owned reports level 0, the same as a freshly bought one.
    return perks.getOrDefault(perk, 0);
  }

  /**
   * The upsert creates the row when it is missing, so this also works for a perk never given. The
   * level is bound twice, once for VALUES and once for the UPDATE clause.
   */
  public void setPerkLevel(SkyWarsPerk perk, int level) {
    perks.put(perk, level);
    AsyncScheduler.run(() -> {
      SQL.getJooq().execute("INSERT INTO `player_skywars_perks`(`player_id`, `perk_id`, `level`) \n" +
              "VALUES (?, ?, ?)\n" +
              "ON DUPLICATE KEY UPDATE `level`=?;", session.getId(), perk.getId(), level, level);
    });
  }

  /**
   * Same upsert pattern as setPerkLevel, applied to the kit table.
   */
  public void setKitLevel(SkyWarsKit kit, int level) {
    kits.put(kit, level);
    AsyncScheduler.run(() -> {
      SQL.getJooq().execute("INSERT INTO `player_skywars_kits`(`player_id`, `kit_id`, `level`) \n" +
              "VALUES (?, ?, ?)\n" +
              "ON DUPLICATE KEY UPDATE `level`=?;", session.getId(), kit.getId(), level, level);
    });
  }

  public void giveKit(SkyWarsKit kit) {
    if (!kits.containsKey(kit)) {
      kits.put(kit, 0);
      AsyncScheduler.run(() -> {
        SQL.getJooq().execute("INSERT INTO `player_skywars_kits`(`player_id`, `kit_id`, `level`) VALUES (?,?,0)", session.getId(), kit.getId());
      });
    }
  }

  public int getLevelKit(SkyWarsKit kit) {
    return kits.getOrDefault(kit, 0);
  }

  /**
   * slot is unboxed by set, so a null slot throws NullPointerException. A null perk clears the
   * slot: the row is deleted and no new row is inserted. Otherwise delete-then-insert replaces
   * whatever the slot held.
   */
  public void selectPerk(Integer slot, SkyWarsPerk perk) {
    selectPerk.set(slot, perk);
    AsyncScheduler.run(() -> {
      SQL.getJooq().execute("DELETE FROM `player_skywars_perk_slots` WHERE `player_id`=? AND `slot`=?", session.getId(), slot);
      if (perk != null) {
        SQL.getJooq().execute("INSERT INTO `player_skywars_perk_slots`(`player_id`, `slot`, `perk_id`) \n" +
                "VALUES (?,?,?)", session.getId(), slot, perk.getId());
      }
    });
  }
}
