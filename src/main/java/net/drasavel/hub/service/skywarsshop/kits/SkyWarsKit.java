/*
 * Holds one SkyWars kit's shop data (gold price, icon, x and y, locale key) and its ordered
 * upgrades. loadUpgradesSync must be called after construction to fill the upgrade list from the
 * database; until then getUpgrades is empty. The display name and GUI key are both built from the
 * locale key.
 */
package net.drasavel.hub.service.skywarsshop.kits;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import lombok.Getter;
import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.service.messaging.locale.LocaleService;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.SQL;
import net.drasavel.hub.service.skywarsshop.SkyWarsShopService;

import org.bukkit.inventory.ItemStack;
import org.jooq.Record;

public class SkyWarsKit {
    private static final Logger log = Logger.getLogger(SkyWarsKit.class.getName());

    private final int id;
    private final List<UpgradeKit> upgrades = new LinkedList<>();

    @Getter
    private final int priceGold;
    @Getter
    private final ItemStack icon;
    @Getter
    private final int x;
    @Getter
    private final int y;
    @Getter
    private final String key; //locale
    private final LocaleService localeService;

    public SkyWarsKit(int id, int priceGold, ItemStack icon, int x, int y, String key) {
        this.id = id;
        this.priceGold = priceGold;
        this.icon = icon;
        this.x = x;
        this.y = y;
        this.key = key;
        this.localeService = SkyWarsShopService.getInstance().getLocaleService();
    }

    public void loadUpgradesSync() {
        // This counter, not the stored level column, becomes each UpgradeKit's level, so levels
        // are 0-based positions in the ascending level order.
        int number = 0;
        List<ItemStack> oldItems = new LinkedList<>();
        for (Record record : SQL.getJooq().fetch("SELECT `level`, `price`, `items` FROM `skywars_kit_upgrades` WHERE `kit_id`=? ORDER BY `level` ASC", id)) {
            try {
                String itemsString = record.get("items", String.class);
                List<ItemStack> items = new BukkitConfig(itemsString).getItemStackList("items");
                // The first row, or any row after one with an empty item list, is diffed against
                // its own items rather than a previous level.
                if (oldItems.size() == 0) oldItems = items;
                upgrades.add(new UpgradeKit(items, oldItems, number++, record.get("price", int.class)));
                oldItems = items;
            } catch (Exception e) {
                // A bad row logs its raw items text and aborts loading; upgrades parsed before it
                // stay, and the list is never cleared, so every call appends.
                log.warning(record.get("items", String.class));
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

    public String getKey() {
        return key;
    }

    public String getName(Lang lang) {
        return Message.getTranslation("кит." + key, lang);
    }

    public String getKeyGui() {
        return "skywars.kit." + key;
    }
}
