/*
 * Loads a perk's levels, one PerkLevel per child key under the perk's section, each linked back to
 * this perk.
 */
package net.drasavel.hub.service.mobarena.kit;

import java.util.ArrayList;
import java.util.List;

import net.drasavel.bukkit.api.BukkitConfig;

public class Perk {

   private final String name;

   private final List<PerkLevel> levels = new ArrayList<>();

   public Perk(BukkitConfig config, String path, String name) {
      this.name = name;

      for (String key : config.getKeys(path)) {
         try {
            // The trailing dot lets PerkLevel append field names directly; a level that fails,
            // such as one with a non-numeric key, is logged and skipped.
            levels.add(new PerkLevel(config, path + "." + key + ".", key, this));
         } catch (Exception e) {
            System.out.println("Ошибка при загрузке кита '" + key +  "'");
            e.printStackTrace();
         }
      }
   }

   public String getName() {
      return name;
   }

   public List<PerkLevel> getLevels() {
      return levels;
   }
}
