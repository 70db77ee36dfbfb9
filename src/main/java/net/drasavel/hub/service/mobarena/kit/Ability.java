/*
 * Holds the perks of a kit ability, built from the child keys under one config section.
 */
package net.drasavel.hub.service.mobarena.kit;

import java.util.ArrayList;
import java.util.List;

import net.drasavel.bukkit.api.BukkitConfig;

public class Ability {

   final List<Perk> perks = new ArrayList<>();

   public Ability(BukkitConfig config, String path) {
      for (String key : config.getKeys(path)) {
         try {
            // A perk that fails to load is logged and skipped, so the other perks still load.
            perks.add(new Perk(config, path + "." + key, key));
         } catch (Exception e) {
            System.out.println("Ошибка при загрузке перка '" + key +  "'");
            e.printStackTrace();
         }
      }
   }

   public List<Perk> getPerks() {
      return perks;
   }
}
