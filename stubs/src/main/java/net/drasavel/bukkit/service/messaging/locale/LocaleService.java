// Library stand-in: names of game objects for people: an item's display name or its material in words,
// a potion effect's name.
package net.drasavel.bukkit.service.messaging.locale;

import java.util.Locale;

import net.drasavel.bukkit.util.FormatNumerals;
import net.drasavel.core.api.Lang;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Horse;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.springframework.stereotype.Service;

@Service
public class LocaleService {
    public String getName(ItemStack item, Lang lang) {
        if (item.getItemMeta().hasDisplayName()) return item.getItemMeta().getDisplayName();
        return words(item.getType().name());
    }

    public String getNameHorseColor(Horse.Color color, Lang lang) { return words(color.name()); }

    public String getNameEnchant(Enchantment enchantment, Lang lang) { return words(enchantment.name()); }

    /** A level as a Roman numeral. */
    public String getLevel(int level) { return FormatNumerals.formatRoman(level); }

    public String getNamePotion(PotionEffectType type, Lang lang) { return type == null ? "?" : words(type.getName()); }

    private static String words(String constant) { return constant.toLowerCase(Locale.ROOT).replace('_', ' '); }
}
