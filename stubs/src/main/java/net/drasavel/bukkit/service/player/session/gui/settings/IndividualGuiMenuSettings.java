// Library stand-in: the player's settings menu (id "settings"); other services add their switches to it
// on GuiMenuLoadEvent, at getNewXAndY().
package net.drasavel.bukkit.service.player.session.gui.settings;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;

public class IndividualGuiMenuSettings extends IndividualGuiMenu {
    private int next;

    public IndividualGuiMenuSettings(String key, Session session) { super(key, session, 4, "lang:settings.title"); }

    /** The next free {x, y}: columns 2..8 from row 2. */
    public int[] getNewXAndY() {
        int[] xy = {2 + next % 7, 2 + next / 7};
        next++;
        return xy;
    }
}
