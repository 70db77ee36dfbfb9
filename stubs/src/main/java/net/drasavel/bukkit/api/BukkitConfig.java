// Library stand-in: the Bukkit-side YAML config. Locations are stored as "world:x:y:z[:yaw:pitch]", items as
// "MATERIAL[:DATA] [AMOUNT] [ENCHANTMENT=LEVEL]... [effect=TYPE:AMPLIFIER:TICKS]... [name=Display name]"
// (legacy material names accepted), materials by name.
package net.drasavel.bukkit.api;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.core.api.Config;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class BukkitConfig extends Config {
    public BukkitConfig(File file) { super(file); }

    /** A config parsed from YAML text (e.g. a database column), not saved anywhere. */
    public BukkitConfig(String yamlText) { super(yamlText); }

    @Override
    public synchronized void set(String path, Object value) { super.set(path, serialize(value)); }

    private static Object serialize(Object value) {
        if (value instanceof Location) return toString((Location) value);
        if (value instanceof ItemStack) return toString((ItemStack) value);
        if (value instanceof Material) return ((Material) value).name();
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) value) list.add(serialize(o));
            return list;
        }
        return value;
    }

    public static String toString(Location l) {
        return String.format(Locale.ROOT, "%s:%s:%s:%s:%s:%s", l.getWorld().getName(), l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch());
    }

    public static Location toLocation(String text) {
        String[] p = text.split(":");
        Location l = new Location(Bukkit.getWorld(p[0]), Double.parseDouble(p[1]), Double.parseDouble(p[2]), Double.parseDouble(p[3]));
        if (p.length > 5) {
            l.setYaw(Float.parseFloat(p[4]));
            l.setPitch(Float.parseFloat(p[5]));
        }
        return l;
    }

    public static String toString(ItemStack item) {
        StringBuilder text = new StringBuilder(item.getType().name());
        if (item.getDurability() != 0) text.append(':').append(item.getDurability());
        text.append(' ').append(item.getAmount());
        item.getEnchantments().forEach((e, level) -> text.append(' ').append(e.name()).append('=').append(level));
        ItemMeta meta = item.getItemMeta();
        if (meta instanceof PotionMeta) {
            for (PotionEffect e : ((PotionMeta) meta).getCustomEffects()) {
                text.append(" effect=").append(e.getType().getName()).append(':').append(e.getAmplifier()).append(':').append(e.getDuration());
            }
        }
        if (meta.hasDisplayName()) text.append(" name=").append(meta.getDisplayName());
        return text.toString();
    }

    public static ItemStack toItemStack(String text) {
        String[] p = text.trim().split(" +");
        String[] type = p[0].split(":");
        int i = 1;
        int amount = p.length > 1 && p[1].matches("\\d+") ? Integer.parseInt(p[i++]) : 1;
        ItemStack item = new ItemStack(MaterialUtils.getMaterial(type[0]), amount, type.length > 1 ? Short.parseShort(type[1]) : 0);
        ItemMeta meta = item.getItemMeta();
        for (; i < p.length; i++) {
            if (p[i].startsWith("name=")) {
                meta.setDisplayName(String.join(" ", Arrays.asList(p).subList(i, p.length)).substring(5));
                break;
            } else if (p[i].startsWith("effect=")) {
                String[] e = p[i].substring(7).split(":");
                ((PotionMeta) meta).addCustomEffect(new PotionEffect(PotionEffectType.getByName(e[0]), Integer.parseInt(e[2]), Integer.parseInt(e[1])), true);
            } else {
                String[] e = p[i].split("=");
                item.addUnsafeEnchantment(Enchantment.valueOf(e[0]), Integer.parseInt(e[1]));
            }
        }
        item.setItemMeta(meta);
        return item;
    }

    /** A value used when the path is absent (written to the file). */
    public void setDefault(String path, Object value) { setIfNotExist(path, value); }

    /** A material stored by name (1.12 names accepted). */
    public Material getMaterial(String path) {
        String name = getString(path);
        return name == null ? null : MaterialUtils.getMaterial(name);
    }

    public Number getNumber(String path) {
        Object value = get(path);
        return value instanceof Number ? (Number) value : Double.valueOf(String.valueOf(value));
    }

    /** Items in the item format; empty when the path is missing. */
    public List<ItemStack> getItemStackList(String path) {
        List<ItemStack> list = new ArrayList<>();
        for (String text : getStringList(path)) list.add(toItemStack(text));
        return list;
    }

    /** null when the path is missing. */
    public Location getLocation(String path) {
        String text = getString(path);
        return text == null ? null : toLocation(text);
    }

    public List<Location> getLocationList(String path) {
        List<Location> list = new ArrayList<>();
        for (String text : getStringList(path)) list.add(toLocation(text));
        return list;
    }

    public ItemStack getItemStack(String path) {
        String text = getString(path);
        return text == null ? null : toItemStack(text);
    }
}
