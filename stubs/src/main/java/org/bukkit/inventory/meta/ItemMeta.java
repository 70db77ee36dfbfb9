// Host stand-in: Bukkit's ItemMeta: display name and lore.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.bukkit.inventory.ItemFlag;

/**
 * Bukkit's meta also holds enchantments and attribute modifiers, which are absent here.
 */
public class ItemMeta implements Cloneable {
    private String displayName;
    private List<String> lore;
    private String skin;
    private boolean unbreakable;
    private Set<ItemFlag> flags = new HashSet<>();

    public boolean hasDisplayName() { return displayName != null; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }

    /**
     * The flag is stored and compared but cannot be read back, while Bukkit offers isUnbreakable.
     */
    public void setUnbreakable(boolean unbreakable) { this.unbreakable = unbreakable; }
    public void addItemFlags(ItemFlag... add) { flags.addAll(Arrays.asList(add)); }
    public Set<ItemFlag> getItemFlags() { return new HashSet<>(flags); }

    /** Stand-in for a head's skin textures value. */
    public String getSkin() { return skin; }
    public void setSkin(String skin) { this.skin = skin; }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.lore = getLore();
            copy.flags = getItemFlags();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemMeta && Objects.equals(displayName, ((ItemMeta) o).displayName)
                && Objects.equals(lore, ((ItemMeta) o).lore) && Objects.equals(skin, ((ItemMeta) o).skin)
                && unbreakable == ((ItemMeta) o).unbreakable && flags.equals(((ItemMeta) o).flags);
    }

    @Override
    public int hashCode() { return Objects.hash(displayName, lore); }
}
