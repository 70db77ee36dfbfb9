// Library stand-in: an on/off switch; a click flips it and reports the new state to onEnable.
package net.drasavel.bukkit.service.gamesystems.gui.defaultitems;

import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.core.api.Message;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;

public abstract class GuiItemSwitch extends GuiItem {
    private boolean enabled;
    private String label;

    public GuiItemSwitch(IndividualGuiMenu menu, int x, int y, Material material) { super(menu, x, y, material); }

    public abstract void onEnable(boolean enabled);

    public boolean isEnabled() { return enabled; }

    /** Shows the label with the state line (keys gui.switch.on / gui.switch.off). */
    public void setEnable(boolean state, String text) {
        enabled = state;
        label = text;
        setText(text + "\n" + Message.getTranslation(state ? "gui.switch.on" : "gui.switch.off", getSession().getLang()));
        setEnchantEffect(state);
    }

    @Override
    public void click(InventoryClickEvent event) {
        setEnable(!enabled, label);
        onEnable(enabled);
    }
}
