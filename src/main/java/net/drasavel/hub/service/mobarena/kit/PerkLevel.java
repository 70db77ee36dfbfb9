/*
 * Holds one level of a perk: its items, advance lines, x and y position, icon type and the numeric
 * level parsed from its config key.
 */
package net.drasavel.hub.service.mobarena.kit;

import java.util.List;

import net.drasavel.bukkit.api.BukkitConfig;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class PerkLevel {

   private final Perk perk;

   private final int level;

   private final List<ItemStack> items;

   private final List<String> advances;

   private final int x;

   private final int y;

   private final Material type;

   private final String key;

   /**
    * The path already ends with a dot, so field names are appended to it directly.
    */
   public PerkLevel(BukkitConfig config, String path, String key, Perk perk) {
      this.perk = perk;
      this.items = config.getItemStackList(path + "items");
      this.x = config.getInt(path + "x");
      this.y = config.getInt(path + "y");
      this.type = config.getMaterial(path + "icon-type");
      this.advances = config.getStringList(path + "advances");
      this.key = key;
      // Apostrophes are stripped before parsing, so a key of '2' gives level 2; a key that is
      // still not an integer throws NumberFormatException, which the Perk constructor catches and
      // logs.
      this.level = Integer.parseInt(key.replaceAll("'", ""));
   }

   public Perk getPerk() {
      return perk;
   }

   public int getLevel() {
      return level;
   }

   public List<ItemStack> getItems() {
      return items;
   }

   public List<String> getAdvances() {
      return advances;
   }

   public int getX() {
      return x;
   }

   public int getY() {
      return y;
   }

   public Material getType() {
      return type;
   }

   public String getKey() {
      return key;
   }

}
