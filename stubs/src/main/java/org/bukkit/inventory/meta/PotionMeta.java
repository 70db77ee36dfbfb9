// Host stand-in: Bukkit's PotionMeta: the custom effects of a potion.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.potion.PotionEffect;

public class PotionMeta extends ItemMeta {
    private List<PotionEffect> effects = new ArrayList<>();

    public List<PotionEffect> getCustomEffects() { return new ArrayList<>(effects); }

    /**
     * Without overwrite a present type is added again; Bukkit keeps the old effect, returning
     * false.
     */
    public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
        effects.removeIf(e -> overwrite && e.getType() == effect.getType());
        return effects.add(effect);
    }

    @Override
    public PotionMeta clone() {
        PotionMeta copy = (PotionMeta) super.clone();
        copy.effects = getCustomEffects();
        return copy;
    }

    @Override
    public boolean equals(Object o) { return super.equals(o) && o instanceof PotionMeta && effects.toString().equals(((PotionMeta) o).effects.toString()); }

    @Override
    public int hashCode() { return super.hashCode(); }
}
