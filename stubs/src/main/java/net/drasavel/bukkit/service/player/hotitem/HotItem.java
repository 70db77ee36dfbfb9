// Library stand-in: an item of a player's managed inventory slots; using it while held calls click.
package net.drasavel.bukkit.service.player.hotitem;

import net.drasavel.bukkit.service.utils.myevents.SessionInteractMyEvent;
import net.drasavel.core.api.Message;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public abstract class HotItem {
    protected final HotBar hotBar;
    private final ItemStack item;
    private final String nameKey;
    private final int slot;
    private boolean translate;
    long lastClick;

    public HotItem(HotBar hotBar, ItemStack item, String nameKey, int slot) {
        this.hotBar = hotBar;
        this.item = item;
        this.nameKey = nameKey;
        this.slot = slot;
    }

    public abstract void click(SessionInteractMyEvent event);

    /** Minimum milliseconds between two clicks. */
    public long getDelayClick() { return 200; }

    public ItemStack getItem() { return item; }
    public int getSlot() { return slot; }

    public HotItem setTranslate(boolean translate) {
        this.translate = translate;
        hotBar.refresh(this);
        return this;
    }

    public HotItem selectHotBar() {
        hotBar.getSession().getPlayer().getInventory().setHeldItemSlot(slot);
        return this;
    }

    /** The stack shown in the slot: the item named by its (translated) key. */
    ItemStack render() {
        ItemStack shown = item.clone();
        ItemMeta meta = shown.getItemMeta();
        meta.setDisplayName(translate ? Message.getTranslation(nameKey, hotBar.getSession().getLang()) : nameKey);
        shown.setItemMeta(meta);
        return shown;
    }
}
