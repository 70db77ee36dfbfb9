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

    public GuiItemStaffType(IndividualGuiMenu individualGuiMenu, int x, int y, Material material, String name, String perm, Location location) {
        super(individualGuiMenu, x, y, material, (short) 0, 1);

        // The permission the zone itself requires on entry, so only staff who may stay there
        // teleport there.
        this.perm = perm;
        this.location = location;

        setText(Message.getTranslation("предмет_персонал", individualGuiMenu.getSession().getLang(), "%name%", name));
    }

    @Override
    public void click(InventoryClickEvent event) {
        Player player = getPlayer();

        // Without the permission, or while the zone was never set, the click does nothing.
        if (player.hasPermission(perm) && this.location != null) {
            // Teleports to a clone, so the stored zone location is left untouched.
            player.teleport(this.location.clone());
        }
    }
}
