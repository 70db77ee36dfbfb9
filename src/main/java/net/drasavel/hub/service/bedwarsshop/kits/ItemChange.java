/*
 * Compares one item of a kit level with the item at the same position in the previous level and
 * renders the difference as colored lore text. The constructor works out the difference once. It
 * records enchantments that are new or raised, and, when both items share a material and carry
 * potion meta, custom potion effects that are new, stronger or longer. getDesc then formats a
 * header line showing the name and amount change, followed by one line per recorded change.
 * UpgradeKit creates these only for positions whose items differ.
 */
package net.drasavel.hub.service.bedwarsshop.kits;

import java.util.LinkedList;
import java.util.List;

import lombok.Data;

import net.drasavel.bukkit.service.messaging.locale.LocaleService;
import net.drasavel.bukkit.util.TimeUtils;
import net.drasavel.core.api.Lang;
import net.drasavel.hub.service.bedwarsshop.BedWarsShopService;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

class ItemChange {
    private final LocaleService localeService;
    private final ItemStack newItem;
    private final ItemStack oldItem;

    /**
     * Filled only in the constructor; getDesc reads them to build the per-change lines.
     */
    private final List<EnchantmentData> addEnchant = new LinkedList<>();
    private final List<EnchantmentData> changeEnchant = new LinkedList<>();
    private final List<PotionData> addPotion = new LinkedList<>();
    private final List<PotionData> changePotion = new LinkedList<>();

    ItemChange(ItemStack newItem, ItemStack oldItem) {
        this.newItem = newItem;
        this.oldItem = oldItem;

        // The locale service is taken from the shop service singleton, so that instance must exist
        // before any ItemChange is built.
        localeService = BedWarsShopService.getInstance().getLocaleService();

        // Only enchantments on the new item are checked, so one dropped or lowered from the old
        // item is not recorded. Example: old Sharpness 1 and new Sharpness 2 go to changeEnchant
        // as 1→2; a new Knockback 1 missing from the old item reads as level 0 and goes to
        // addEnchant.
        newItem.getEnchantments().forEach((key, value) -> {
            int level = oldItem.getEnchantmentLevel(key);
            if (level == 0) {
                addEnchant.add(new EnchantmentData(key, 0, value));
            } else if (value > level) {
                changeEnchant.add(new EnchantmentData(key, level, value));
            }
        });

        // Enchantments are compared even across different materials, but potion effects only when
        // the material matches, so the old item's meta can be cast to PotionMeta the same way.
        if (!oldItem.getType().equals(newItem.getType())) {
            return;
        }

        if (newItem.getItemMeta() instanceof PotionMeta) {
            PotionMeta newPotion = (PotionMeta) newItem.getItemMeta();
            PotionMeta oldPotion = (PotionMeta) oldItem.getItemMeta();

            newPotion.getCustomEffects().forEach(potion -> {

                // Old effects are matched by effect type alone, and the first old effect of that
                // type is used.
                PotionEffect potionOld = oldPotion.getCustomEffects().stream()
                        .filter(old -> old.getType().equals(potion.getType()))
                        .findFirst().orElse(null);

                if (potionOld == null) {
                    addPotion.add(new PotionData(potion.getType(), 0, 0, potion.getAmplifier(), potion.getDuration()));
                } else if (potion.getAmplifier() > potionOld.getAmplifier() || potion.getDuration() > potionOld.getDuration()) {
                    changePotion.add(new PotionData(potion.getType(),
                            potionOld.getAmplifier(), potionOld.getDuration(),
                            potion.getAmplifier(), potion.getDuration()));
                }
            });
        }
    }

    /**
     * Output order is the header, changed enchantments, added enchantments, changed potions, then
     * added potions, and every line ends with a newline.
     */
    String getDesc(Lang lang) {
        StringBuilder desc = new StringBuilder();

        // A material change shows the old name ➠ the new name; otherwise only the new name is
        // shown.
        if (!oldItem.getType().equals(newItem.getType())) {
            desc.append("§8 ▪ §7").append(localeService.getName(oldItem, lang)).append("§8 ➠ §a")
                    .append(localeService.getName(newItem, lang));
        } else {
            desc.append("§8 ▪ §7").append(localeService.getName(newItem, lang));
        }
        // An amount change is shown as old ➠ new, for example x1 ➠ x3.
        if (oldItem.getAmount() != newItem.getAmount()) {
            desc.append(" §8x").append(oldItem.getAmount())
                    .append(" ➠ §ax").append(newItem.getAmount());
        } else {
            desc.append(" §8x").append(newItem.getAmount());
        }
        desc.append("\n");

        for (EnchantmentData data : changeEnchant) {
            desc.append("§8   ▪ ").append(localeService.getNameEnchant(data.enchantment, lang))
                    .append(" §8").append(localeService.getLevel(data.oldLevel))
                    .append(" ➠ §a").append(localeService.getLevel(data.newLevel)).append("\n");
        }

        for (EnchantmentData data : addEnchant) {
            desc.append("§a   + §8").append(localeService.getNameEnchant(data.enchantment, lang))
                    .append(" §8").append(localeService.getLevel(data.newLevel)).append("\n");
        }

        for (PotionData data : changePotion) {
            // Amplifiers start at zero, so +1 gives the displayed level: amplifier 1 shows as
            // level 2. The arrow appears only when the amplifier changed.
            if (data.oldAmplifier != data.newAmplifier) {
                desc.append("§8   ▪ ").append(localeService.getNamePotion(data.effectType, lang))
                        .append(" §8").append(localeService.getLevel(data.oldAmplifier + 1))
                        .append(" ➠ §a").append(localeService.getLevel(data.newAmplifier + 1));
            } else {
                desc.append("§8   ▪ ").append(localeService.getNamePotion(data.effectType, lang)).append(" §8")
                        .append(localeService.getLevel(data.newAmplifier + 1));
            }
            // Ticks divided by 20 give whole seconds, so 600 ticks show as 30 seconds; the arrow
            // and green color appear only when the duration changed.
            if (data.oldDuration != data.newDuration) {
                desc.append("§8 ").append("(")
                        .append(TimeUtils.displaySecond(data.oldDuration / 20, lang))
                        .append(" ➠ §a").append(TimeUtils.displaySecond(data.newDuration / 20, lang)).append("§8)");
            } else {
                desc.append("§8 ").append("(")
                        .append(TimeUtils.displaySecond(data.newDuration / 20, lang))
                        .append(")");
            }
            desc.append("\n");
        }

        for (PotionData data : addPotion) {
            // Added effects show only the new level and duration, because their old values are
            // zero.
            desc.append("§a   + §8").append(localeService.getNamePotion(data.effectType, lang)).append(" ")
                    .append(localeService.getLevel(data.newAmplifier + 1));
            desc.append("§8 ").append("(")
                    .append(TimeUtils.displaySecond(data.newDuration / 20, lang))
                    .append(")");
            desc.append("\n");
        }

        return desc.toString();
    }

    /**
     * An enchantment with its level before and after; oldLevel is 0 for an added enchantment.
     */
    private class EnchantmentData {
        private final Enchantment enchantment;
        private final int oldLevel;
        private final int newLevel;

        private EnchantmentData(Enchantment enchantment, int oldLevel, int newLevel) {
            this.enchantment = enchantment;
            this.oldLevel = oldLevel;
            this.newLevel = newLevel;
        }
    }

    public ItemStack getNewItem() {
        return newItem;
    }

    public ItemStack getOldItem() {
        return oldItem;
    }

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
}
