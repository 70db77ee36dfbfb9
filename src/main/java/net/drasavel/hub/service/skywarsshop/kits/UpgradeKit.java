/*
 * Models one purchasable level of a kit: its full item list, price and level, plus a precomputed
 * diff against the previous level's items. The constructor classifies every slot as added, changed
 * (wrapped in an ItemChange) or unchanged, and the two description methods render either the
 * complete contents or the contents annotated with those changes.
 */
package net.drasavel.hub.service.skywarsshop.kits;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import lombok.Getter;
import net.drasavel.bukkit.service.messaging.locale.LocaleService;
import net.drasavel.bukkit.util.ItemStackUtils;
import net.drasavel.bukkit.util.TimeUtils;
import net.drasavel.core.api.Lang;
import net.drasavel.hub.service.skywarsshop.SkyWarsShopService;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffect;

public class UpgradeKit {
    private final LocaleService localeService;

    private final List<ItemStack> items;
    private final List<ItemStack> addedItems = new LinkedList<>();
    private final List<ItemChange> updatedItems = new LinkedList<>();

    @Getter
    private final int upgradeLevel;
    @Getter
    private final int priceSilver;

    public UpgradeKit(List<ItemStack> items, List<ItemStack> oldItems, int upgradeLevel, int priceSilver) {
        this.upgradeLevel = upgradeLevel;
        this.priceSilver = priceSilver;
        this.localeService = SkyWarsShopService.getInstance().getLocaleService();
        this.items = items;
        // Items are paired with the previous level by list position, not by material: extra new
        // items count as added, and old items past the end of the new list are not recorded at
        // all.
        Iterator<ItemStack> iter = oldItems.iterator();
        for (ItemStack item : this.items) {
            if (iter.hasNext()) {
                ItemStack old = iter.next();
                // A slot counts as changed when the amount differs or the stacks differ in
                // anything other than amount.
                if (old.getAmount() != item.getAmount() || !ItemStackUtils.equalsIgnoreAmount(old, item))
                    updatedItems.add(new ItemChange(item, old));
            } else addedItems.add(item);
        }
    }

    public String getFinalDescription(Lang lang) {
        StringBuilder desc = new StringBuilder();
        for (ItemStack item : items) {
            desc.append("§8 ▪ §7").append(localeService.getName(item, lang)).append(" §8x").append(item.getAmount()).append("\n");
            desc.append(getDescItem(item, lang));
        }
        return desc.toString();
    }

    /**
     * Lists every enchantment with its level, then for potions each custom effect at amplifier + 1
     * with duration in seconds (ticks / 20), e.g. amplifier 0 for 200 ticks renders level 1 for 10
     * seconds.
     */
    private String getDescItem(ItemStack item, Lang lang) {
        StringBuilder desc = new StringBuilder();
        item.getEnchantments().forEach((key, value) -> desc.append("§8   ▪ ").append(localeService.getNameEnchant(key, lang)).append(" ").append(localeService.getLevel(value)).append("\n"));
        ItemMeta meta = item.getItemMeta();
        if (meta instanceof PotionMeta) {
            PotionMeta potionMeta = (PotionMeta) meta;
            for (PotionEffect potionEffect : potionMeta.getCustomEffects()) {
                desc.append("§8   ▪ ").append(localeService.getNamePotion(potionEffect.getType(), lang)).append(" ").append(localeService.getLevel(potionEffect.getAmplifier() + 1));
                desc.append("§8 ").append("(").append(TimeUtils.displaySecond(potionEffect.getDuration() / 20, lang)).append(")\n");
            }
        }
        return desc.toString();
    }

    public String getChangeDescription(Lang lang) {
        StringBuilder desc = new StringBuilder();
        for (ItemStack item : items) {
            // The added check uses ItemStack equality, while the changed check matches the very
            // stack instance passed to ItemChange; any other item is printed as unchanged with its
            // full details.
            if (addedItems.contains(item)) {
                desc.append("§a + §7").append(localeService.getName(item, lang)).append(" §8x").append(item.getAmount()).append("\n");
                desc.append(getDescItem(item, lang));
            } else if (updatedItems.stream().anyMatch(changed -> changed.getNewItem() == item)) {
                ItemChange changedItem = updatedItems.stream().filter(changed -> changed.getNewItem() == item).findAny().orElse(null);
                desc.append(changedItem.getDesc(lang));
            } else {
                desc.append("§8 ▪ §7").append(localeService.getName(item, lang)).append(" §8x").append(item.getAmount()).append("\n");
                desc.append(getDescItem(item, lang));
            }
        }
        return desc.toString();
    }
}
