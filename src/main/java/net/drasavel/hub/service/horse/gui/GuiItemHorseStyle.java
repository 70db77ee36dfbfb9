/*
 * Builds a menu button for one horse style: the constructor derives the permission node and the
 * translated name and lore from the style, and a click applies the style to the horse kept in the
 * session's "horse" metadata. The horse is checked before the permission, so a player without a
 * horse gets "где_лошадь" even when the permission is also missing.
 */
package net.drasavel.hub.service.horse.gui;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.core.api.Message;

import org.bukkit.Material;
import org.bukkit.entity.Horse;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Menu button that sets the session's horse style, gated by a per-style permission.
 */
public class GuiItemHorseStyle extends GuiItem {
	private final String perm;
	private final Horse.Style horseStyle;

	public GuiItemHorseStyle(IndividualGuiMenu individualGuiMenu, int x, int y, Material material, short data, Horse.Style horseStyle, String deny) {
		super(individualGuiMenu, x, y, material, data, 1);

		// The style WHITE_DOTS gives permission "drasavel.libs.horse.style.WHITE_DOTS" and the
		// translation key "лошадь_стиль_white_dots".
		this.perm = "drasavel.libs.horse.style." + horseStyle.name();
		this.horseStyle = horseStyle;
		String name = Message.getTranslation("лошадь_стиль_" + horseStyle.name().toLowerCase(), getSession().getLang());

		StringBuilder builder = new StringBuilder(Message.getTranslation("предмет_лошадь_стиль", getSession().getLang(), "%name%", name));
		// An empty deny key adds no extra lore; otherwise its translation follows a blank
		// separator line.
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

		// The permission is read at click time, so a permission granted while the menu is open
		// takes effect on the next click.
		if (session.hasPermission(perm)) {
			horse.setStyle(this.horseStyle);
		} else {
			session.sendTranslation("нет_прав");
		}
	}
}
