// Library stand-in: a player's hot items by inventory slot. Clicks reports the use of a held hot item
// (right click) to it and keeps hot items from being moved in the inventory.
package net.drasavel.bukkit.service.player.hotitem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.utils.myevents.SessionInteractMyEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class HotBar {
    private final Session session;
    private final Map<Integer, HotItem> items = new ConcurrentHashMap<>();
    private volatile boolean hidden;

    public HotBar(Session session) { this.session = session; }

    public Session getSession() { return session; }

    public <T extends HotItem> T addItem(T item) {
        items.put(item.getSlot(), item);
        refresh(item);
        return item;
    }

    public void removeHotItem(HotItem item) {
        if (items.remove(item.getSlot(), item)) session.getPlayer().getInventory().setItem(item.getSlot(), null);
    }

    public HotItem getBySlot(int slot) { return items.get(slot); }

    /** Stops showing and serving the hot items until showAll (their stacks stay where they are). */
    public void hideAll() { hidden = true; }

    public void showAll() {
        hidden = false;
        items.values().forEach(this::refresh);
    }

    void refresh(HotItem item) {
        if (!hidden && items.get(item.getSlot()) == item) session.getPlayer().getInventory().setItem(item.getSlot(), item.render());
    }

    public static class Clicks implements Listener {
        @EventHandler
        public void onInteract(PlayerInteractEvent event) {
            if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
            Player player = event.getPlayer();
            Session session = Session.getSession(player);
            HotItem item = session.getHotBar().getBySlot(player.getInventory().getHeldItemSlot());
            if (item == null || session.getHotBar().hidden) return;
            long now = System.currentTimeMillis();
            if (now - item.lastClick < item.getDelayClick()) return;
            item.lastClick = now;
            item.click(new SessionInteractMyEvent(session, event));
        }

        @EventHandler
        public void onInventoryClick(InventoryClickEvent event) {
            if (event.getClickedInventory() == event.getView().getBottomInventory()
                    && Session.getSession(event.getView().getPlayer()).getHotBar().getBySlot(event.getSlot()) != null) {
                event.setCancelled(true);
            }
        }
    }
}
