/*
 * Holds one perk's fixed data (id, key, gold price, grid position, icon) and its ordered list of
 * upgrade tiers. loadUpgradeSync must run before the tiers are read. It queries the database
 * synchronously and fills perkUpgrades, which the GUI classes index directly by level. Display
 * names come from translation keys built from the key, and getKeyGui supplies the menu key that is
 * also used as the content key.
 */
package net.drasavel.hub.service.skywarsshop.perks;

import java.util.ArrayList;
import java.util.List;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.SQL;

import org.bukkit.inventory.ItemStack;
import org.jooq.Record;

public class SkyWarsPerk {

    private final int id;
    private final String key;
    private final int priceGold;
    private final int x;
    private final int y;
    private final ItemStack icon;
    private final List<SkyWarsPerkUpgrade> perkUpgrades = new ArrayList<>();

    public SkyWarsPerk(int id, String key, int priceGold, int x, int y, ItemStack icon) {
        this.id = id;
        this.key = key;
        this.priceGold = priceGold;
        this.x = x;
        this.y = y;
        this.icon = icon;
    }

    /**
     * Blocks on the database. The list is never cleared, so a second call appends a second copy of
     * every tier.
     */
    public void loadUpgradeSync() {
        int number = 0;
        for (Record record : SQL.getJooq().fetch("SELECT `level`, `value`, `price`, `price_gold` FROM `skywars_perk_upgrades` WHERE `perk_id`=? ORDER BY `level` ASC", id)) {
            String valueStr = record.get("value", String.class);

            List<Double> value = new ArrayList<>();
            // A value like "1.5;3" becomes [1.5, 3.0]. A part that is not a number throws
            // NumberFormatException and stops the load.
            for (String part : valueStr.split(";"))
                value.add(Double.valueOf(part));

            // The level is the row's position in the level-ordered result, not the stored level
            // column. Stored levels 1, 2 and 5 become 0, 1 and 2, so list index and tier level
            // always match.
            int level = number++;
            int priceSilver = record.get("price", int.class);
            int priceGold = record.get("price_gold", int.class);

            perkUpgrades.add(new SkyWarsPerkUpgrade(this, level, value, priceSilver, priceGold));
        }

        // Rejecting a perk with no rows ensures tier 0 exists, which the GUI reads through get(0)
        // for headers and locked items.
        if (perkUpgrades.size() == 0)
            throw new RuntimeException("Перк не имеет уровней прокачки => не имеет значения!");

    }

    public String getKey() {
        return key;
    }

    public int getId() {
        return id;
    }

    public List<SkyWarsPerkUpgrade> getPerkUpgrades() {
        return perkUpgrades;
    }

    public int getPriceGold() {
        return priceGold;
    }

    public String getName(Session session) {
        return Message.getTranslation("перк." + key, session.getLang());
    }

    public String getName(Lang lang) {
        return Message.getTranslation("перк." + key, lang);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * A clone is returned so a menu can alter its copy without changing the shared icon.
     */
    public ItemStack getIcon() {
        return icon.clone();
    }

    public String getKeyGui() {
        return "skywars.perk." + key;
    }
}
