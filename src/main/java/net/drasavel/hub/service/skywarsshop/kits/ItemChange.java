/*
 * Computes what improved between the old and new ItemStack of one kit slot and renders that
 * difference as a multi-line localized description. The constructor does all the diffing up front
 * into four delta lists, and getDesc only reads them, so the stacks should not change after
 * construction. UpgradeKit creates one instance per changed slot and uses getNewItem to find it
 * again when describing that slot.
 */
package net.drasavel.hub.service.skywarsshop.kits;

import java.util.LinkedList;
import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import net.drasavel.bukkit.service.messaging.locale.LocaleService;
import net.drasavel.bukkit.util.TimeUtils;
import net.drasavel.core.api.Lang;
import net.drasavel.hub.service.skywarsshop.SkyWarsShopService;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

class ItemChange {
    private final LocaleService localeService;

    @Getter
    private final ItemStack newItem;
    @Getter
    private final ItemStack oldItem;

    /**
     * Deltas only record improvements: an enchantment or effect that is lower or missing in the
     * new item is never stored, so getDesc shows no downgrades or removals.
     */
    private final List<EnchantmentData> addEnchant = new LinkedList<>();
    private final List<EnchantmentData> changeEnchant = new LinkedList<>();
    private final List<PotionData> addPotion = new LinkedList<>();
    private final List<PotionData> changePotion = new LinkedList<>();

    ItemChange(ItemStack newItem, ItemStack oldItem) {
        this.newItem = newItem;
        this.oldItem = oldItem;
        localeService = SkyWarsShopService.getInstance().getLocaleService();
        // Enchantments are diffed even when the material differs. getEnchantmentLevel gives 0 for
        // an absent enchantment, which marks it as added; e.g. old level 1 to new level 3 is a
        // change, while new level 1 against old level 2 is dropped.
        newItem.getEnchantments().forEach((key, value) -> {
            final int level = oldItem.getEnchantmentLevel(key);
            if (level == 0)
                addEnchant.add(new EnchantmentData(key, 0, value));
            else if (value > level)
                changeEnchant.add(new EnchantmentData(key, level, value));
        });
        // Potion effects are compared only between stacks of the same material; a material change
        // ends the diff here.
        if (!oldItem.getType().equals(newItem.getType())) return;
        if (newItem.getItemMeta() instanceof PotionMeta) {
            PotionMeta newPotion = (PotionMeta) newItem.getItemMeta();
            PotionMeta oldPotion = (PotionMeta) oldItem.getItemMeta();
            newPotion.getCustomEffects().forEach(potion -> {
                // Matches the first old custom effect of the same effect type; an effect counts as
                // changed when either its amplifier or its duration grew, even if the other
                // shrank.
                final PotionEffect potionOld = oldPotion.getCustomEffects().stream()
                        .filter(old -> old.getType().equals(potion.getType())).findFirst().orElse(null);
                if (potionOld == null)
                    addPotion.add(new PotionData(potion.getType(), 0, 0, potion.getAmplifier(), potion.getDuration()));
                else if (potion.getAmplifier() > potionOld.getAmplifier() ||
                        potion.getDuration() > potionOld.getDuration()) {
                    changePotion.add(new PotionData(potion.getType(), potionOld.getAmplifier(), potionOld.getDuration(), potion.getAmplifier(), potion.getDuration()));
                }
            });
        }
    }

    /**
     * Amplifiers are kept zero-based as Bukkit stores them, and durations in ticks; getDesc
     * converts both for display.
     */
    @Data
    private class PotionData {
        private PotionEffectType effectType;
        private int oldAmplifier;
        private int oldDuration;
        private int newAmplifier;
        private int newDuration;

        public PotionData(PotionEffectType effectType, int oldAmplifier, int oldDuration, int newAmplifier, int newDuration) {
            this.effectType = effectType;
            this.oldAmplifier = oldAmplifier;
            this.oldDuration = oldDuration;
            this.newAmplifier = newAmplifier;
            this.newDuration = newDuration;
        }
    }

    @AllArgsConstructor(access = AccessLevel.PRIVATE)
    private class EnchantmentData {
        private final Enchantment enchantment;
        private final int oldLevel;
        private final int newLevel;
    }

    String getDesc(Lang lang) {
        StringBuilder desc = new StringBuilder();
        // Header line: the old name, an arrow and the new name when the material changed,
        // otherwise just the name; then the amount, shown as old to new only when it differs.
        if (!oldItem.getType().equals(newItem.getType())) {
            desc.append("§8 ▪ §7").append(localeService.getName(oldItem, lang)).append("§8 ➠ §a").append(localeService.getName(newItem, lang));
        } else
            desc.append("§8 ▪ §7").append(localeService.getName(newItem, lang));
        if (oldItem.getAmount() != newItem.getAmount())
            desc.append(" §8x").append(oldItem.getAmount()).append(" ➠ §ax").append(newItem.getAmount());
        else
            desc.append(" §8x").append(newItem.getAmount());
        desc.append("\n");
        for (EnchantmentData data : changeEnchant)
            desc.append("§8   ▪ ").append(localeService.getNameEnchant(data.enchantment, lang)).append(" §8").append(localeService.getLevel(data.oldLevel)).append(" ➠ §a").append(localeService.getLevel(data.newLevel)).append("\n");
        for (EnchantmentData data : addEnchant)
            desc.append("§a   + §8").append(localeService.getNameEnchant(data.enchantment, lang)).append(" §8").append(localeService.getLevel(data.newLevel)).append("\n");

        // Level is amplifier + 1 and duration is ticks / 20 seconds, e.g. amplifier 1 for 600
        // ticks shows as level 2 for 30 seconds; level and duration each get an old-to-new arrow
        // only when that value itself changed.
        for (PotionData data : changePotion) {
            if (data.oldAmplifier != data.newAmplifier)
                desc.append("§8   ▪ ").append(localeService.getNamePotion(data.effectType, lang)).append(" §8").append(localeService.getLevel(data.oldAmplifier + 1)).append(" ➠ §a").append(localeService.getLevel(data.newAmplifier + 1));
            else
                desc.append("§8   ▪ ").append(localeService.getNamePotion(data.effectType, lang)).append(" §8").append(localeService.getLevel(data.newAmplifier + 1));
            if (data.oldDuration != data.newDuration)
                desc.append("§8 ").append("(").append(TimeUtils.displaySecond(data.oldDuration / 20, lang))
                        .append(" ➠ §a").append(TimeUtils.displaySecond(data.newDuration / 20, lang)).append("§8").append(")");
            else desc.append("§8 ").append("(").append(TimeUtils.displaySecond(data.newDuration / 20, lang)).append(")");
            desc.append("\n");
        }
        for (PotionData data : addPotion) {
            desc.append("§a   + §8").append(localeService.getNamePotion(data.effectType, lang)).append(" ").append(localeService.getLevel(data.newAmplifier + 1));
            desc.append("§8 ").append("(").append(TimeUtils.displaySecond(data.newDuration / 20, lang)).append(")");
            desc.append("\n");
        }
        return desc.toString();
    }
}
