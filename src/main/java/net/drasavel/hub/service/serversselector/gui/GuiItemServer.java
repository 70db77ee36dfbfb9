/*
 * Draws one ConnectServer as a clickable slot at the server's button coordinates. The translated
 * button text becomes the item name, and its extra lines plus a translated status line with the
 * online count become the lore. A click hands the session and server to
 * ServersSelectorService.serverSelector with the join flag off.
 */
package net.drasavel.hub.service.serversselector.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.core.api.Message;
import net.drasavel.hub.service.serversselector.ServersSelectorService;

import org.bukkit.ChatColor;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.meta.ItemMeta;

public class GuiItemServer extends GuiItem {

    private final ConnectServer server;

    public GuiItemServer(final IndividualGuiMenu individualGuiMenu, final ConnectServer server) {
        super(individualGuiMenu, server.getButtonX(), server.getButtonY(), server.getButtonItem());
        this.server = server;
        if (server.isButtonEnchanted())
            setEnchantEffect(true);
        setText(ChatColor.RESET + Message.getTranslation(server.getButtonText(), getSession().getLang()));
    }

    @Override
    public GuiItem setText(String text) {
        // Text is split on "::", newline or carriage return. With "Name::Line", the item name is
        // "Name" and the lore starts with "Line".
        this.text = text = makeUniqueText(text);
        final String[] data = text.split("(::|\n|\r)");
        final ItemMeta meta = getItem().getItemMeta();
        meta.setDisplayName(data[0]);
        final ArrayList<String> lore = new ArrayList<>(Arrays.asList(data).subList(1, data.length));
        // Skips the status lines while server is still unset, so the item then shows only the
        // text's own lines.
        if (server != null) {
            final String statusLore = Message.getTranslation("servers_selector_формат_кнопки", getSession().getLang(),
                    "%status%", Message.getTranslation(server.getStatusText(), getSession().getLang()),
                    "%online%", "" + server.getCurrentOnline());
            Collections.addAll(lore, statusLore.split("(::|\n|\r)"));
        }
        // An empty lore list is stored as null rather than as an empty list.
        meta.setLore(lore.size() > 0 ? lore : null);
        getItem().setItemMeta(meta);
        update();
        return this;
    }

    /**
     * Reapplies the stored text, which rebuilds the status line from the current online count.
     */
    public void updateOnline() {
        setText(getText());
    }

    @Override
    public void click(InventoryClickEvent event) {
        ServersSelectorService.getInstance().serverSelector(getSession(), server, server.getServerName(), false);
    }
}
