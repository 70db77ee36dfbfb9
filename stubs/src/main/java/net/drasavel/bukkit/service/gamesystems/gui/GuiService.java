// Library stand-in: the menu registry. Menus are registered under an id or a class; each player gets
// their own instance, built on first use (GuiMenuLoadEvent fired). Clicks inside a menu are cancelled and
// go to the item under them.
package net.drasavel.bukkit.service.gamesystems.gui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.player.session.gui.settings.IndividualGuiMenuSettings;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.springframework.stereotype.Service;

@Service
public class GuiService implements Listener {
    private static final Logger log = Logger.getLogger("GuiService");

    private final Map<Object, BiFunction<String, Session, ? extends IndividualGuiMenu>> factories = new ConcurrentHashMap<>();
    private final Map<Integer, Map<Object, IndividualGuiMenu>> menus = new ConcurrentHashMap<>();

    @PostConstruct
    public void registerLibraryMenus() {
        registerGui("settings", IndividualGuiMenuSettings::new);
        // The library's hub effects menu; its effects are not part of this stand-in.
        registerGui("lobby_effect", (key, session) -> new IndividualGuiMenu(key, session, 3, "lang:lobby_effect.title"));
    }

    public void registerGui(String id, BiFunction<String, Session, ? extends IndividualGuiMenu> factory) {
        factories.put(id, factory);
        menus.values().forEach(m -> m.values().removeIf(menu -> menu.getKey().equals(id) && !menu.isOpened()));
    }

    public <T extends IndividualGuiMenu> void registerGui(Class<T> key, BiFunction<String, Session, T> factory) {
        factories.put(key, factory);
        menus.values().forEach(m -> m.remove(key));
    }

    /** Forgets the menu and every player's instance of it. */
    public void unregisterGui(String id) {
        factories.remove(id);
        menus.values().forEach(m -> m.remove(id));
    }

    public void unregisterGui(Class<?> key) {
        factories.remove(key);
        menus.values().forEach(m -> m.remove(key));
    }

    public void openGui(Session session, String id) { open(session, id); }
    public void openGui(Session session, Class<?> key) { open(session, key); }

    /** Shows a menu built for this player alone (it replaces one of the same key). */
    public void openGui(Session session, IndividualGuiMenu menu) {
        menus.computeIfAbsent(session.getId(), id -> new ConcurrentHashMap<>()).put(menu.getKey(), menu);
        menu.open(session);
    }

    private void open(Session session, Object key) {
        IndividualGuiMenu menu = get(session, key);
        if (menu == null) log.warning("No menu " + key + " to open for " + session.getName());
        else menu.open(session);
    }

    private IndividualGuiMenu get(Session session, Object key) {
        Map<Object, IndividualGuiMenu> own = menus.computeIfAbsent(session.getId(), id -> new ConcurrentHashMap<>());
        IndividualGuiMenu menu = own.get(key);
        if (menu == null) {
            BiFunction<String, Session, ? extends IndividualGuiMenu> factory = factories.get(key);
            if (factory == null) return null;
            menu = factory.apply(key instanceof Class ? ((Class<?>) key).getSimpleName() : (String) key, session);
            own.put(key, menu);
            Bukkit.getPluginManager().callEvent(new GuiMenuLoadEvent(menu));
        }
        return menu;
    }

    /** The player's instance of the menu, built if missing. */
    public Object getGuiPlayer(Player player, String id) { return get(Session.getSession(player), id); }

    public Object getGuiPlayer(Session session, Class<?> key) { return get(session, key); }

    /** Every live menu instance of every player. */
    public Collection<IndividualGuiMenu> getGuis() {
        Collection<IndividualGuiMenu> all = new ArrayList<>();
        menus.values().forEach(m -> all.addAll(m.values()));
        return all;
    }

    /** Drops every player's instance of the menu; open ones are rebuilt and shown again. */
    public void reloadGui(String id) {
        for (Session session : Session.getSessions()) reloadGui(session, id);
    }

    public void reloadGui(Session session, String id) {
        Map<Object, IndividualGuiMenu> own = menus.get(session.getId());
        IndividualGuiMenu old = own == null ? null : own.remove(id);
        if (old != null && old.isOpened()) open(session, id);
    }

    private IndividualGuiMenu find(Player player, org.bukkit.inventory.Inventory top) {
        Session session = Session.getSession(player);
        Map<Object, IndividualGuiMenu> own = session == null ? null : menus.get(session.getId());
        if (own == null) return null;
        return own.values().stream().filter(m -> m.getInventory() == top).findFirst().orElse(null);
    }

    @EventHandler
    public void onOpen(InventoryOpenEvent event) {
        IndividualGuiMenu menu = find(event.getView().getPlayer(), event.getView().getTopInventory());
        if (menu == null) return;
        menu.opened = true;
        menu.onInventoryOpenEvent(event);
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        IndividualGuiMenu menu = find(event.getView().getPlayer(), event.getView().getTopInventory());
        if (menu == null) return;
        event.setCancelled(true);
        menu.onInventoryClickEvent(event);
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        IndividualGuiMenu menu = find(event.getView().getPlayer(), event.getView().getTopInventory());
        if (menu == null) return;
        menu.opened = false;
        menu.onInventoryCloseEvent(event);
        if (menu.unloadOnClose) menus.get(menu.getSession().getId()).values().remove(menu);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Session session = Session.getSession(event.getPlayer());
        if (session != null) menus.remove(session.getId());
    }
}
