// Library stand-in: fired when a menu instance is built, so that other services can add items to it.
package net.drasavel.bukkit.service.gamesystems.gui;

import net.drasavel.bukkit.api.player.Session;

import org.bukkit.event.Event;

public class GuiMenuLoadEvent extends Event {
    private final IndividualGuiMenu gui;

    public GuiMenuLoadEvent(IndividualGuiMenu gui) { this.gui = gui; }

    public IndividualGuiMenu getGui() { return gui; }
    public Session getSession() { return gui.getSession(); }
}
