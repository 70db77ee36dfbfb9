/*
 * Per-player horse settings menu that lays out three rows of buttons: row 1 picks a color, row 2 a
 * marking style and row 3 armor. Each button carries its own permission check and optional
 * deny-message key, so the menu only places them. Each row keeps its own column counter starting
 * at 1.
 */
package net.drasavel.hub.service.horse.gui;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.core.api.Message;

import org.bukkit.entity.Horse;

public class IndividualGuiMenuHorse extends IndividualGuiMenu {
	public IndividualGuiMenuHorse(String key, Session session) {
		super(key, session, 3, Message.getTranslation("настройка_лошади", session.getLang()));

		// Each counter is post-incremented for every item except the last in its row, which takes
		// the counter as it is, so the colors fill columns 1 to 7, the styles 1 to 5 and the armor
		// 1 to 4.
		int x1 = 1;
		int x2 = 1;
		int x3 = 1;
		//колонки 0 и 8 игнорируем

		//позиция, материал, дата, цвет, ключ сообщения о недоступности (необязательно)
		addItem(new GuiItemHorseColor(this,		x1++, 1, MaterialUtils.getMaterial("INK_SACK"),			(short) 8,	Horse.Color.GRAY));
		addItem(new GuiItemHorseColor(this,		x1++, 1, MaterialUtils.getMaterial("INK_SACK"),			(short) 3,	Horse.Color.BROWN,			"для_pro"));
		addItem(new GuiItemHorseColor(this,		x1++, 1, MaterialUtils.getMaterial("CLAY_BRICK"),		(short) 0,	Horse.Color.DARK_BROWN,		"для_guru"));
		addItem(new GuiItemHorseColor(this,		x1++, 1, MaterialUtils.getMaterial("INK_SACK"),			(short) 11,	Horse.Color.CHESTNUT,		"для_master"));
		addItem(new GuiItemHorseColor(this,		x1++, 1, MaterialUtils.getMaterial("INK_SACK"),			(short) 14,	Horse.Color.CREAMY,			"для_master"));
		addItem(new GuiItemHorseColor(this,		x1++, 1, MaterialUtils.getMaterial("INK_SACK"),			(short) 0,	Horse.Color.BLACK,			"для_legend"));
		addItem(new GuiItemHorseColor(this,		x1, 1, MaterialUtils.getMaterial("INK_SACK"),			(short) 15,	Horse.Color.WHITE,			"для_legend"));


		//позиция, материал, дата, стиль, ключ сообщения о недоступности
		addItem(new GuiItemHorseStyle(this,		x2++, 2, MaterialUtils.getMaterial("BARRIER"),			(short) 0,	Horse.Style.NONE,			"для_legend"));
		addItem(new GuiItemHorseStyle(this,		x2++, 2, MaterialUtils.getMaterial("MONSTER_EGG"),		(short) 0,	Horse.Style.WHITEFIELD,		"для_guru"));
		addItem(new GuiItemHorseStyle(this,		x2++, 2, MaterialUtils.getMaterial("INK_SACK"),			(short) 15,	Horse.Style.WHITE,			"для_master"));
		addItem(new GuiItemHorseStyle(this,		x2++, 2, MaterialUtils.getMaterial("MELON_SEEDS"),		(short) 0,	Horse.Style.BLACK_DOTS,		"для_legend"));
		addItem(new GuiItemHorseStyle(this,		x2, 2, MaterialUtils.getMaterial("PUMPKIN_SEEDS"),		(short) 0,	Horse.Style.WHITE_DOTS,		"для_legend"));


		//позиция, материал, название брони, ключ сообщения о недоступности (необязательно)
		addItem(new GuiItemHorseArmor(this,		x3++, 3, MaterialUtils.getMaterial("BARRIER")));
		addItem(new GuiItemHorseArmor(this,		x3++, 3, MaterialUtils.getMaterial("IRON_BARDING"),		"iron",	"для_guru"));
		addItem(new GuiItemHorseArmor(this,		x3++, 3, MaterialUtils.getMaterial("GOLD_BARDING"),		"gold",			"для_master"));
		addItem(new GuiItemHorseArmor(this,		x3, 3, MaterialUtils.getMaterial("DIAMOND_BARDING"),	"diamond",		"для_legend"));
	}
}
