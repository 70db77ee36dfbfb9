/*
 * Describes one upgrade level of a kit: the full item lists given on start and on death, plus what
 * changed since the previous level. The constructor walks the current and previous lists side by
 * side by position and sorts each current item into added (no previous item at that position),
 * updated (wrapped in an ItemChange) or unchanged. getFinalDescription renders the complete
 * contents. getChangeDescription renders the same lists, marking added items with + and showing
 * updated items through ItemChange's old ➠ new text.
 */
package net.drasavel.hub.service.bedwarsshop.kits;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.drasavel.bukkit.service.messaging.locale.LocaleService;
import net.drasavel.bukkit.util.ItemStackUtils;
import net.drasavel.bukkit.util.TimeUtils;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;
import net.drasavel.hub.service.bedwarsshop.BedWarsShopService;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffect;

public class UpgradeKit {

    private final LocaleService localeService;
    private final List<ItemStack> itemsOnStart;
    /**
     * These hold references to elements of itemsOnStart; getItemsDescription later looks them up
     * by equals or by identity.
     */
    private final List<ItemStack> addedItemsOnStart = new LinkedList<>();
    private final List<ItemChange> updatedItemsOnStart = new LinkedList<>();

    private final List<ItemStack> itemsOnDeath;
    private final List<ItemStack> addedItemsOnDeath = new LinkedList<>();
    private final List<ItemChange> updatedItemsOnDeath = new LinkedList<>();

    /**
     * Zero-based position of this level among its kit's upgrades, not the database level column.
     */
    private final int upgradeLevel;
    private final int priceSilver;
    /**
     * eachDeath picks the translation key bedwars.kit.ondeath.<eachDeath>; firstDelay is shown
     * only when it is above 1.
     */
    private final int eachDeath;
    private final int firstDelay;

    public UpgradeKit(List<ItemStack> itemsOnStart, List<ItemStack> oldItemsOnStart,
                      List<ItemStack> itemsOnDeath, List<ItemStack> oldItemsOnDeath,
                      int upgradeLevel, int priceSilver, int eachDeath, int firstDelay) {
        this.upgradeLevel = upgradeLevel;
        this.priceSilver = priceSilver;
        this.localeService = BedWarsShopService.getInstance().getLocaleService();

        this.itemsOnStart = itemsOnStart;
        this.eachDeath = eachDeath;
        this.firstDelay = firstDelay;

        // items are compared with the previous level position by position
        Iterator<ItemStack> iter = oldItemsOnStart.iterator();
        // Example: previous [sword, bow] and current [sword with Sharpness, bow, arrows x16] give
        // the sword as updated, the bow as unchanged and the arrows as added. Previous items
        // beyond the current list's length are ignored, so removals are never listed.
        for (ItemStack item : this.itemsOnStart) {
            if (iter.hasNext()) {
                ItemStack old = iter.next();
                // An item is unchanged only when its amount matches and
                // ItemStackUtils.equalsIgnoreAmount finds everything else equal.
                if (!(old.getAmount() == item.getAmount() && ItemStackUtils.equalsIgnoreAmount(old, item))) {
                    updatedItemsOnStart.add(new ItemChange(item, old));
                }
            } else {
                addedItemsOnStart.add(item);
            }
        }

        this.itemsOnDeath = itemsOnDeath;
        // The same position-by-position comparison, applied to the on-death lists.
        Iterator<ItemStack> iter2 = oldItemsOnDeath.iterator();
        for (ItemStack item : this.itemsOnDeath) {
            if (iter2.hasNext()) {
                ItemStack old = iter2.next();
                if (!(old.getAmount() == item.getAmount() && ItemStackUtils.equalsIgnoreAmount(old, item))) {
                    updatedItemsOnDeath.add(new ItemChange(item, old));
                }
            } else {
                addedItemsOnDeath.add(item);
            }
        }
    }

    public int getPriceSilver() {
        return priceSilver;
    }

    public int getUpgradeLevel() {
        return upgradeLevel;
    }

    /**
     * Lists every item with its enchantments and potion effects, whether or not it changed; the
     * on-death section is separated by a blank line.
     */
    public String getFinalDescription(Lang lang) {
        StringBuilder desc = new StringBuilder();

        if (itemsOnStart.size() > 0) {
            desc.append(Message.getTranslation("bedwars.kit.onstart", lang)).append("\n");
            for (ItemStack item : itemsOnStart) {
                desc.append("§8 ▪ §7").append(localeService.getName(item, lang)).append(" §8x").append(item.getAmount()).append("\n");
                desc.append(getDescItem(item, lang));
            }
        }

        // A delay of 0 or 1 is not shown.
        if (firstDelay > 1) {
            desc.append(Message.getTranslation("bedwars.kit.first_delay", lang, "%delay%", firstDelay + "")).append("\n");
        }
        if (itemsOnDeath.size() > 0) {
            desc.append("\n").append(Message.getTranslation("bedwars.kit.ondeath." + eachDeath, lang)).append("\n");
            for (ItemStack item : itemsOnDeath) {
                desc.append("§8 ▪ §7").append(localeService.getName(item, lang)).append(" §8x").append(item.getAmount()).append("\n");
                desc.append(getDescItem(item, lang));
            }
        }

        return desc.toString();
    }

    /**
     * Writes one line per enchantment and, for potions, one line per custom effect with its level
     * (amplifier + 1) and duration in seconds (ticks / 20).
     */
    private String getDescItem(ItemStack item, Lang lang) {
        StringBuilder desc = new StringBuilder();
        item.getEnchantments().forEach((key, value) -> desc.append("§8   ▪ ").append(localeService.getNameEnchant(key, lang))
                .append(" ").append(localeService.getLevel(value)).append("\n"));

        ItemMeta meta = item.getItemMeta();
        if (meta instanceof PotionMeta) {
            PotionMeta potionMeta = (PotionMeta) meta;

            for (PotionEffect potionEffect : potionMeta.getCustomEffects()) {
                desc.append("§8   ▪ ").append(localeService.getNamePotion(potionEffect.getType(), lang)).append(" ")
                        .append(localeService.getLevel(potionEffect.getAmplifier() + 1));
                desc.append("§8 ").append("(")
                        .append(TimeUtils.displaySecond(potionEffect.getDuration() / 20, lang))
                        .append(")").append("\n");
            }
        }

        return desc.toString();
    }

    /**
     * Unlike getFinalDescription, both section headers are always included, even when a list is
     * empty.
     */
    public String getChangeDescription(Lang lang) {
        return Message.getTranslation("bedwars.kit.onstart", lang) + "\n"
                + getItemsDescription(lang, itemsOnStart, addedItemsOnStart, updatedItemsOnStart) + "\n"
                + Message.getTranslation("bedwars.kit.ondeath." + eachDeath, lang) + "\n"
                + getItemsDescription(lang, itemsOnDeath, addedItemsOnDeath, updatedItemsOnDeath);
    }

    private String getItemsDescription(Lang lang, List<ItemStack> items, List<ItemStack> addedItems, List<ItemChange> updatedItems) {
        StringBuilder str = new StringBuilder();

        for (ItemStack item : items) {
            // Added items are found with equals and updated ones by identity with ItemChange's new
            // item; any other item is printed as unchanged.
            if (addedItems.contains(item)) {
                str.append("§a + §7").append(localeService.getName(item, lang)).append(" §8x").append(item.getAmount()).append("\n");
                str.append(getDescItem(item, lang));
            } else if (updatedItems.stream().anyMatch(changed -> changed.getNewItem() == item)) {
                // This lookup repeats the anyMatch just above, so orElse(null) is not reached
                // here.
                ItemChange changedItem = updatedItems.stream().filter(changed -> changed.getNewItem() == item).findAny().orElse(null);

                str.append(changedItem.getDesc(lang));
            } else {
                str.append("§8 ▪ §7").append(localeService.getName(item, lang)).append(" §8x").append(item.getAmount()).append("\n");
                str.append(getDescItem(item, lang));
            }
        }

        return str.toString();
    }
}
