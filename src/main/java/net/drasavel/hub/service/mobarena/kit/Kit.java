/*
 * Reads one kit from config: its items, permission, x and y position, icon type and data, and
 * ability, with the key taken from the last part of the path.
 */
package net.drasavel.hub.service.mobarena.kit;

import java.util.List;

import net.drasavel.bukkit.api.BukkitConfig;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Kit {

   private final List<ItemStack> items;

   private final String perm;

   private final String key;

   private final int x;

   private final int y;

   private final Material type;

   private final short data;

   private final Ability ability;

   /**
    * The path must end with a dot, since field names are appended to it directly; for
    * "kits.warrior." split drops the trailing empty part, so the key is "warrior".
    */
   public Kit(BukkitConfig config, String path) {
      this.items = config.getItemStackList(path + "items");
      this.perm = config.getString(path + "perm");
      this.x = config.getInt(path + "x");
      this.y = config.getInt(path + "y");
      this.type = config.getMaterial(path + "icon-type");
      // The icon data is read as a number and narrowed to short.
      this.data = config.getNumber(path + "icon-data").shortValue();

      String[] pathParts = path.split("\\.");
      this.key = pathParts[pathParts.length - 1];
      this.ability = new Ability(config, path + "ability");
   }

   public Material getIconType() {
      return type;
   }

   public short getIconData() {
      return data;
   }

   public List<ItemStack> getItems() {
      return items;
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

   public String getPerm() {
      return perm;
   }

   public Ability getAbility() {
      return ability;
   }
}
