/*
 * Holds one kit's fixed data (gold price, icon, x/y position and key) and its ordered list of
 * upgrade levels. loadUpgradesSync fills that list from the bedwars_kit_upgrades table. Each level
 * becomes an UpgradeKit that gets both its own item lists and the previous level's lists, so it
 * can later describe what changed. Translated names and GUI keys are built from the kit key.
 */
package net.drasavel.hub.service.bedwarsshop.kits;

import java.util.LinkedList;
import java.util.List;

import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.SQL;

import org.bukkit.inventory.ItemStack;
import org.jooq.Record;

public class BedWarsKit {

    private final int id;
    private final List<UpgradeKit> upgrades = new LinkedList<>();
    private final int priceGold;
    private final ItemStack icon;
    private final int x;
    private final int y;
    private final String key;

    public BedWarsKit(int id, int priceGold, ItemStack icon, int x, int y, String key) {
        this.id = id;
        this.priceGold = priceGold;
        this.icon = icon;
        this.x = x;
        this.y = y;
        this.key = key;
    }

    /**
     * Runs the query on the calling thread and appends to upgrades without clearing it, so it
     * should be called once per kit. Rows arrive in ascending level order, and each item list is
     * parsed from the row's config text under the key "items".
     */
    public void loadUpgradesSync() {

        // This counter, not the level column, becomes the upgrade level: 0 for the first row, 1
        // for the second, and so on.
        int number = 0;

        List<ItemStack> oldItemsOnStart = new LinkedList<>();
        List<ItemStack> oldItemsOnDeath = new LinkedList<>();

        for (Record record : SQL.getJooq().fetch("SELECT `level`, `price`, `items_onstart`, `items_ondeath`, " +
                "`first_delay`, `each_death` FROM `bedwars_kit_upgrades` WHERE `kit_id`=? ORDER BY `level` ASC", id)) {
            try {
                List<ItemStack> itemsOnStart = new BukkitConfig(record.get("items_onstart", String.class))
                        .getItemStackList("items");

                List<ItemStack> itemsOnDeath = new BukkitConfig(record.get("items_ondeath", String.class))
                        .getItemStackList("items");

                // the first level is compared with itself
                if (oldItemsOnStart.size() == 0) {
                    // An empty baseline (the first row, or an earlier level with no items) is
                    // replaced by the current list, so UpgradeKit finds no added or changed items
                    // for this level.
                    oldItemsOnStart = itemsOnStart;
                }

                if (oldItemsOnDeath.size() == 0) {
                    oldItemsOnDeath = itemsOnDeath;
                }

                upgrades.add(new UpgradeKit(itemsOnStart, oldItemsOnStart,
                        itemsOnDeath, oldItemsOnDeath,
                        number++, record.get("price", int.class),
                        record.get("each_death", int.class),
                        record.get("first_delay", int.class)));

                // The current lists become the baseline that the next row is compared against.
                oldItemsOnStart = itemsOnStart;
                oldItemsOnDeath = itemsOnDeath;
            } catch (Exception e) {
                // Any parse or column failure stops loading, and the message names the kit key;
                // levels added before the failure stay in upgrades.
                throw new RuntimeException("Ошибка при загрузка апгрейда кита '" + key + "'.", e);
            }
        }
    }

    public List<UpgradeKit> getUpgrades() {
        return upgrades;
    }

    public int getId() {
        return id;
    }

    public int getPriceGold() {
        return priceGold;
    }

    public String getKey() {
        return key;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public ItemStack getIcon() {
        return icon;
    }

    public String getName(Lang lang) {
        return Message.getTranslation("кит." + key, lang);
    }

    /**
     * For example, key "iron" gives "bedwars.kit.iron"; KitContent uses this as its content key.
     */
    public String getKeyGui() {
        return "bedwars.kit." + key;
    }
}
