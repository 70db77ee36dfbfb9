/*
 * Holds one perk's fixed shop data (id, key, gold price, grid position, icon) and its upgrade
 * levels, which are read from the database. Translation keys come from the key: the name under
 * "perk." + key, and the perk's own menu under "bedwars.perk." + key. loadUpgradeSync must run
 * before anything reads getPerkUpgrades, and calling it twice adds the same rows a second time.
 */
package net.drasavel.hub.service.bedwarsshop.perks;

import java.util.ArrayList;
import java.util.List;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.SQL;

import org.bukkit.inventory.ItemStack;
import org.jooq.Record;

public class BedWarsPerk {

    private final int id;
    private final String key;
    private final int priceGold;
    private final int x;
    private final int y;
    private final ItemStack icon;
    private final List<BedWarsPerkUpgrade> perkUpgrades = new ArrayList<>();

    public BedWarsPerk(int id, String key, int priceGold, int x, int y, ItemStack icon) {
        this.id = id;
        this.key = key;
        this.priceGold = priceGold;
        this.x = x;
        this.y = y;
        this.icon = icon;
    }

    /**
     * Runs the query on the calling thread. Levels come from row position, not from the stored
     * level column. Rows ordered by level get 0, 1, 2 and so on, so stored levels 1, 2, 5 become
     * 0, 1, 2. It throws when there are no rows, so a loaded perk always has level 0, which the
     * GUI code reads with get(0).
     */
    public void loadUpgradeSync() {
        int number = 0;
        for (Record record : SQL.getJooq().fetch("SELECT `level`, `value`, `price` FROM `bedwars_perk_upgrades` WHERE `perk_id`=? ORDER BY `level` ASC", id)) {
            Double value = record.get("value", double.class);
            int level = number++;
            int priceSilver = record.get("price", int.class);
            perkUpgrades.add(new BedWarsPerkUpgrade(this, level, value, priceSilver));
        }
        if (perkUpgrades.size() == 0) {
            throw new RuntimeException("Перк не имеет уровней прокачки => не имеет значения!");
        }
    }

    public String getKey() {
        return key;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<BedWarsPerkUpgrade> getPerkUpgrades() {
        return perkUpgrades;
    }

    public int getPriceGold() {
        return priceGold;
    }

    public String getName(Session session) {
        return Message.getTranslation("perk." + key, session.getLang());
    }
    public String getName(Lang lang) {
        return Message.getTranslation("perk." + key, lang);
    }
    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Each caller gets its own copy, so menus can change their icon without changing this perk's
     * template.
     */
    public ItemStack getIcon() {
        return icon.clone();
    }

    public String getKeyGui() {
        return "bedwars.perk." + key;
    }
}
