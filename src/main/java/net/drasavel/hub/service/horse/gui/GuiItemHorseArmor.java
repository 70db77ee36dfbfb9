/*
 * Menu button that puts one kind of armor on the clicking player's horse, or clears it. The
 * constructor builds the permission node and the item text from the name suffix. On click it reads
 * the horse from session metadata and applies the armor only when the player is allowed.
 */
package net.drasavel.hub.service.horse.gui;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.core.api.Message;

import org.bukkit.Material;
import org.bukkit.entity.Horse;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class GuiItemHorseArmor extends GuiItem {
	private final String perm;
	private final String name;
	private final Material material;
	private final String deny;

	public GuiItemHorseArmor(IndividualGuiMenu individualGuiMenu, int x, int y, Material material) {
		// Used for the BARRIER button: the empty suffix gives the bare permission prefix and no
		// deny line, and click never checks that permission for BARRIER.
		this(individualGuiMenu, x, y, material, "", "");
	}

	public GuiItemHorseArmor(IndividualGuiMenu individualGuiMenu, int x, int y, Material material, String name, String deny) {
		super(individualGuiMenu, x, y, material, (short) 0, 1);

		this.deny = deny;
		// The name "iron" gives permission "drasavel.libs.horse.armor.iron", and the same suffix
		// picks translation key "лошадь_броня_iron".
		this.perm = "drasavel.libs.horse.armor." + name;
		this.name = Message.getTranslation("лошадь_броня_" + name, getSession().getLang());
		this.material = material;

		StringBuilder builder = new StringBuilder(Message.getTranslation("предмет_лошадь_броня", individualGuiMenu.getSession().getLang(), "%name%", this.name));
		// The button text is the translated template with %name% replaced, and a non-empty deny
		// key adds its own translation after a separator line.
		if (!deny.isEmpty()) {
			builder.append("\n§r\n").append(Message.getTranslation(deny, getSession().getLang()));
		}

		setText(builder.toString());
	}

	@Override
	public void click(InventoryClickEvent event) {
		Session session = getSession();
		Horse horse = session.getMetadata("horse");
		// Without a horse in the session there is nothing to equip, so the click only sends a
		// message.
		if (horse == null) {
			session.sendTranslation("где_лошадь");
			return;
		}

		// BARRIER stands for "no armor": taking armor off needs no permission, and clears the slot.
		if (material == MaterialUtils.getMaterial("BARRIER") || session.hasPermission(perm)) {
			if (material != MaterialUtils.getMaterial("BARRIER")) {
				horse.getInventory().setArmor(new ItemStack(material));
			} else {
				horse.getInventory().setArmor(null);
			}
		} else {
			session.sendTranslation("нет_прав");
		}
	}
}
