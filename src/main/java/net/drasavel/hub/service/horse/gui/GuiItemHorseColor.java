/*
 * Menu button that recolors the clicking player's horse. The constructor derives the permission
 * node from the color and gets the localized color name from HorseService's locale service. On
 * click it looks up the horse stored in session metadata and sets the color only if the player
 * holds that node.
 */
package net.drasavel.hub.service.horse.gui;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.core.api.Message;
import net.drasavel.hub.service.horse.HorseService;

import org.bukkit.Material;
import org.bukkit.entity.Horse;
import org.bukkit.event.inventory.InventoryClickEvent;

public class GuiItemHorseColor extends GuiItem {
	private final String perm;
	private final String name;
	private final Horse.Color horseColor;
	private final String deny;

	public GuiItemHorseColor(IndividualGuiMenu individualGuiMenu, int x, int y, Material material, short data, Horse.Color horseColor) {
		// Leaves deny empty, so the text has no extra line, but the permission is still checked on
		// click: GRAY, for example, needs "drasavel.libs.horse.color.GRAY".
		this(individualGuiMenu, x, y, material, data, horseColor, "");
	}

	public GuiItemHorseColor(IndividualGuiMenu individualGuiMenu, int x, int y, Material material, short data, Horse.Color horseColor, String deny) {
		super(individualGuiMenu, x, y, material, data, 1);

		this.deny = deny;
		// The permission uses the enum constant name, so BROWN gives
		// "drasavel.libs.horse.color.BROWN".
		this.perm = "drasavel.libs.horse.color." + horseColor.name();
		this.name = HorseService.getInstance().getLocaleService().getNameHorseColor(horseColor, getSession().getLang());
		this.horseColor = horseColor;

		StringBuilder builder = new StringBuilder(Message.getTranslation("предмет_лошадь_цвет", individualGuiMenu.getSession().getLang(), "%name%", this.name));
		if (!deny.isEmpty()) {
			builder.append("\n§r\n").append(Message.getTranslation(deny, getSession().getLang()));
		}

		setText(builder.toString());
	}

	@Override
	public void click(InventoryClickEvent event) {
		Session session = getSession();
		Horse horse = session.getMetadata("horse");
		if (horse == null) {
			session.sendTranslation("где_лошадь");
			return;
		}

		// Unlike the armor button, there is no free option here: every color, including the first,
		// needs its node.
		if (session.hasPermission(perm)) {
			horse.setColor(this.horseColor);
		} else {
			session.sendTranslation("нет_прав");
		}
	}
}
