/*
 * Builds a six-row, per-session menu with one GuiItemServer for each connectable server and a
 * button at (1, 6) that opens the "lobby_selector" GUI. The set of server buttons is fixed when
 * the menu is built. Their status lines are rebuilt each time the inventory opens, so online
 * counts stay current without rebuilding the menu.
 */
package net.drasavel.hub.service.serversselector.gui;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemOpenGui;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.core.api.Message;
import net.drasavel.hub.service.serversselector.ServersSelectorService;

import org.bukkit.event.inventory.InventoryOpenEvent;

public class IndividualGuiServersSelector extends IndividualGuiMenu {

    public IndividualGuiServersSelector(String guiId, Session session) {
        super(guiId, session, 6, Message.getTranslation("servers_selector.title", session.getLang()));
        registerButtons();
    }

    private void registerButtons() {
        for (final ConnectServer server : ServersSelectorService.getInstance().getConnectableServers()) {
            addItem(new GuiItemServer(this, server));
        }
        addItem(new GuiItemOpenGui(this, 1, 6, MaterialUtils.getMaterial("FIREWORK_CHARGE"), Message.getTranslation("main_item.hub_selector", getSession().getLang()), "lobby_selector"));
    }

    public void updateOnline() {
        // Only server buttons are refreshed; the lobby button and any other items are left as they
        // are.
        for (final GuiItem gi : getItems()) {
            if (gi instanceof GuiItemServer) {
                ((GuiItemServer) gi).updateOnline();
            }
        }
    }

    @Override
    protected void onInventoryOpenEvent(InventoryOpenEvent event) {
        updateOnline();
    }
}
