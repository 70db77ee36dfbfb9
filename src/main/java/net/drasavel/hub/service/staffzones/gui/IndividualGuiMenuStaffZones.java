package net.drasavel.hub.service.staffzones.gui;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.core.api.Message;
import net.drasavel.hub.service.staffzones.StaffZonesService;

public class IndividualGuiMenuStaffZones extends IndividualGuiMenu {
    public IndividualGuiMenuStaffZones(String key, Session session, StaffZonesService staffZonesService) {
        super(key, session, 1, Message.getTranslation("персонал_меню", session.getLang()));

        // Zone locations are read once here, so an open menu keeps the values it was built with.
        // Each item asks for the permission its zone requires on entry.
        addItem(new GuiItemStaffType(this, 4, 1, MaterialUtils.getMaterial("COMMAND"), "Moderators", "staff.reports", staffZonesService.moders));
        addItem(new GuiItemStaffType(this, 6, 1, MaterialUtils.getMaterial("ARMOR_STAND"), "Modellers", "staff.modeller", staffZonesService.modellers));
    }
}
