/*
 * A menu button for a single perk level, which applies that level when clicked. The constructor
 * fills a translated template with the perk name, the level key, the level's items and its potion
 * advances. Each advance is stored as an effect name and an amplifier separated by a colon. On
 * click, the current arena records the level for the player only when the order of levels allows
 * it, and the level's effects are then given to the player.
 */
package net.drasavel.hub.service.mobarena.gui.ability;

import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;
import net.drasavel.hub.service.mobarena.MobArena;
import net.drasavel.hub.service.mobarena.MobArenaService;
import net.drasavel.hub.service.mobarena.kit.PerkLevel;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class GuiItemPerkLevel extends GuiItem {
	private final MobArenaService mobArenaService;
	/**
	 * Supplies the slot position, the icon type, the text and the effects, and is read again on
	 * every click.
	 */
	private final PerkLevel perkLevel;
	
	public GuiItemPerkLevel(IndividualGuiMenu individualGuiMenu, PerkLevel perkLevel) {
		super(individualGuiMenu, perkLevel.getX(), perkLevel.getY(), perkLevel.getType());
		this.perkLevel = perkLevel;
		mobArenaService = MobArenaService.getInstance();
		Lang lang = getSession().getLang();
		String mess = Message.getTranslation("предмет_гуи_способность", lang);
		mess = StringUtils.replace(mess, "{name}", Message.getTranslation(perkLevel.getPerk().getName(), lang));
		// Apostrophes are stripped from the level key before it replaces {level}.
		mess = StringUtils.replace(mess, "{level}", perkLevel.getKey().replaceAll("'", ""));
		
		//поиск всех items для этого уровняя
		StringBuilder items = new StringBuilder();
		for(ItemStack item : this.perkLevel.getItems()) {
			// Each item becomes its localized name followed by " x " and its stack amount, so a
			// stack of 16 ends in 16, with a blank line after every entry.
			items.append("§3").append(mobArenaService.getLocaleService().getName(item, lang)).append(" §ex §3").append(item.getAmount()).append("\n\n");
		}
		mess = StringUtils.replace(mess, "%items%", items.toString());
		StringBuilder ability = new StringBuilder();
		
		//поиск всех ability для этого уровняя
		for(String advance : this.perkLevel.getAdvances()) {
			// An advance such as "SPEED:1" splits into "SPEED" and 1, and the amplifier is shown
			// exactly as written.
			String[] potionEffect = advance.split(":");
			String effectName	= potionEffect[0];
			int effectAmplifier	= Integer.parseInt(potionEffect[1]);
			
			ability.append("§3").append(mobArenaService.getLocaleService().getNamePotion(PotionEffectType.getByName(effectName), lang)).append(" §ex §3").append(effectAmplifier).append("\n\n");
		}
		mess = StringUtils.replace(mess, "%ability%", ability.toString());
		setText(mess);
	}

	public void click(InventoryClickEvent event) {
		Lang lang = getSession().getLang();
		MobArena mobArena = mobArenaService.getCurrent();
		//уровень доступен, если он первый или предыдущий уровень уже выбран
		if(perkLevel.getLevel() == 1 || mobArena.getPerkLevelPlayer((Player) event.getWhoClicked(), perkLevel.getPerk()) == perkLevel.getLevel()-1) {
			mobArena.selectPerkLevelPlayer((Player) event.getWhoClicked(), perkLevel);
			event.getWhoClicked().sendMessage(Message.getTranslation("mobarena.перк_выбран", lang).replace("{name}", Message.getTranslation(perkLevel.getKey(), lang)));
			//добавляем списсок эффект
			if(perkLevel.getAdvances() != null) {
				perkLevel.getAdvances().forEach(perkLine -> {
					String[] potionEffect = perkLine.split(":");
					
					String effectName	= potionEffect[0];
					int effectAmplifier	= Integer.parseInt(potionEffect[1]);
					// Each advance becomes an effect lasting 200000 ticks with the parsed
					// amplifier.
					getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.getByName(effectName), 200000, effectAmplifier));
				});
			}
		}
	}

}
