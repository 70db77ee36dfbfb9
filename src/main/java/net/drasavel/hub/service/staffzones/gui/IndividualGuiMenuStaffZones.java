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
        addItem(new GuiItemStaffType(this, 4, 1, MaterialUtils.getMaterial("COMMAND"), "Moderators", staffZonesService.moders));
        addItem(new GuiItemStaffType(this, 6, 1, MaterialUtils.getMaterial("ARMOR_STAND"), "Modellers", staffZonesService.modellers));
    }
}
