package net.drasavel.hub.service.staffzones.gui;

import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.core.api.Message;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;

public class GuiItemStaffType extends GuiItem {
    private final String perm;
    private final Location location;

    public GuiItemStaffType(IndividualGuiMenu individualGuiMenu, int x, int y, Material material, String name, Location location) {
        super(individualGuiMenu, x, y, material, (short) 0, 1);

        // Permission derives from the display name, e.g. "Moderators" gives "staff.moderators".
        this.perm = "staff." + name.toLowerCase();
        this.location = location;

        setText(Message.getTranslation("предмет_персонал", individualGuiMenu.getSession().getLang(), "%name%", name));
    }

    @Override
    public void click(InventoryClickEvent event) {
        Player player = getPlayer();

        // Without the permission, the click does nothing.
        if (player.hasPermission(perm)) {
            // Teleports to a clone, so the stored zone location is left untouched.
            player.teleport(this.location.clone());
        }
    }
}
