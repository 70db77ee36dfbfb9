/*
 * A menu button that shows one kit and selects it for the player who clicks it. The constructor
 * fills a translated template with the kit's translated name and one line per kit item, showing
 * the item's localized name and stack amount. A click checks the kit's permission. If the check
 * passes, the current arena records the selection and a confirmation is sent; otherwise a
 * no-permission message is sent.
 */
package net.drasavel.hub.service.mobarena.gui.mobarenastarter;

import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;
import net.drasavel.hub.service.mobarena.MobArena;
import net.drasavel.hub.service.mobarena.MobArenaService;
import net.drasavel.hub.service.mobarena.kit.Kit;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class GuiItemStarter extends GuiItem {
	private final MobArenaService mobArenaService;
	private final Kit kit;
	
	public GuiItemStarter(IndividualGuiMenu individualGuiMenu, int x, int y, Kit kit) {
		super(individualGuiMenu, x, y, kit.getIconType(), kit.getIconData(), 1);
		this.kit = kit;
		mobArenaService = MobArenaService.getInstance();
		Lang lang = getSession().getLang();
		
		String mess = Message.getTranslation("предмет_гуи_начальный_набор_моб", lang);
		
		mess = StringUtils.replace(mess, "%name%", Message.getTranslation(kit.getKey(), lang));
		//поиск всех items для этого кита
		StringBuilder items = new StringBuilder();
		
		for(ItemStack item : this.kit.getItems()) {
			// Entries here are separated by a single line break, while the perk-level button puts
			// a blank line between entries.
			items.append("§3").append(mobArenaService.getLocaleService().getName(item, lang))
			.append(" §ex §3")
			.append(item.getAmount()).append("\n");
		}
		mess = StringUtils.replace(mess, "%items%", items.toString());
		setText(mess);
	}

	public void click(InventoryClickEvent event) {
		Lang lang = getSession().getLang();
		// An empty permission string means any player may take the kit; otherwise the clicker must
		// hold that permission.
		if(kit.getPerm().length() == 0 || event.getWhoClicked().hasPermission(kit.getPerm())) {
			MobArena mobArena = mobArenaService.getCurrent();
			mobArena.selectKitPlayer((Player) event.getWhoClicked(), kit);
			event.getWhoClicked().sendMessage(Message.getTranslation("survival.mobarena.кит_выбран", lang).replace("{name}", Message.getTranslation(kit.getKey(), lang)));
		}
		else {
			event.getWhoClicked().sendMessage(Message.getTranslation("нет_прав_на_кит", lang));
		}
	}
}
