// Library stand-in: one player's instance of a menu: an inventory of rows x 9 slots with items. A title
// "lang:<key>" is translated.
package net.drasavel.bukkit.service.gamesystems.gui;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.core.api.Message;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;

public class IndividualGuiMenu {
    private final String key;
    private final Session session;
    private final int rows;
    private final Inventory inventory;
    private final List<GuiItem> items = new CopyOnWriteArrayList<>();
    volatile boolean opened;
    boolean unloadOnClose;

    public IndividualGuiMenu(String key, Session session, int rows, String title) {
        this.key = key;
        this.session = session;
        this.rows = rows;
        this.inventory = new Inventory(rows * 9, title.startsWith("lang:")
                ? Message.getTranslation(title.substring(5), session.getLang()) : title);
    }

    public String getKey() { return key; }
    public Session getSession() { return session; }
    public Inventory getInventory() { return inventory; }
    public int getHeight() { return rows; }
    public boolean isOpened() { return opened; }
    public Collection<GuiItem> getItems() { return items; }

    public void addItem(GuiItem item) {
        items.add(item);
        render(item);
    }

    public GuiItem addItem(int x, int y, Material material, Consumer<InventoryClickEvent> click) {
        GuiItem item = new GuiItem(this, x, y, material) {
            @Override
            public void click(InventoryClickEvent event) { click.accept(event); }
        };
        addItem(item);
        return item;
    }

    synchronized void render(GuiItem item) {
        if (!items.contains(item) || item.isHidden()) return;
        inventory.setItem(item.getSlot(), item.getItem());
        Player viewer = session.getPlayer();
        if (opened && viewer.getOpenInventory() != null && viewer.getOpenInventory().getTopInventory() == inventory) {
            viewer.print("  slot " + item.getSlot(), item.getItem().describe());
        }
    }

    synchronized void clear(GuiItem item) {
        if (items.contains(item) && !item.isHidden() && inventory.getItem(item.getSlot()) == item.getItem()) {
            inventory.setItem(item.getSlot(), null);
        }
    }

    public void open(Player player) { player.openInventory(inventory); }
    public void open(Session session) { open(session.getPlayer()); }
    public void openOwner() { open(session); }

    /** Rebuilds this menu for its owner and shows the new one if this one is open. */
    public void reload() {
        LibsPlugin.getInstance().getContext().getBean(GuiService.class).reloadGui(session, key);
    }

    public void setUnloadOnClose() { unloadOnClose = true; }

    protected void onInventoryOpenEvent(InventoryOpenEvent event) {
    }

    /** Dispatches a click in the menu to the item at that slot. */
    public void onInventoryClickEvent(InventoryClickEvent event) {
        if (event.getClickedInventory() != inventory) return;
        for (GuiItem item : items) {
            if (!item.isHidden() && item.getSlot() == event.getSlot()) {
                item.click(event);
                return;
            }
        }
    }

    public void onInventoryCloseEvent(InventoryCloseEvent event) {
    }
}
