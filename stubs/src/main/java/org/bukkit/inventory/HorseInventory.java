// Host stand-in: a horse's inventory: saddle (slot 0) and armour (slot 1); its title is the horse's name.
package org.bukkit.inventory;

import org.bukkit.entity.Horse;

public class HorseInventory extends Inventory {
    private final Horse horse;

    public HorseInventory(Horse horse) {
        super(2, "Horse");
        this.horse = horse;
    }

    @Override
    public String getTitle() { return horse.getCustomName() == null ? "Horse" : horse.getCustomName(); }

    public ItemStack getSaddle() { return getItem(0); }
    public void setSaddle(ItemStack saddle) { setItem(0, saddle); }
    public ItemStack getArmor() { return getItem(1); }
    public void setArmor(ItemStack armor) { setItem(1, armor); }
}
