/*
 * Draws one perk slot of the SkyWars equipment menu and lets the player fill or clear it. init
 * reads the perk at this slot from the player's selected perks. It then shows either an empty
 * slot, coloured by whether the player holds perm, or the selected perk with its level and
 * description. A left click stores the slot index in session metadata under "select.perk" and
 * opens the "skywars.perk.select" menu, whose GuiItemPackPerkSelector reads it back. A right click
 * clears a filled slot and redraws this item in place.
 */
package net.drasavel.hub.service.skywarsshop;

import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.util.ItemStackUtils;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.core.api.Message;
import net.drasavel.hub.service.skywarsshop.perks.SkyWarsPerk;

import org.bukkit.DyeColor;
import org.bukkit.event.inventory.InventoryClickEvent;

public class GuiItemPerkSlot extends GuiItem {

    /**
     * Index into the player's selected perks, and also the value passed on through the
     * "select.perk" metadata.
     */
    private final int slot;
    /**
     * A null perm means the slot is open to everyone. deny is a translation key that is appended
     * to an empty slot's text whenever it is not null, and sent when a left click lacks perm.
     */
    private final String perm;
    private final String deny;

    public GuiItemPerkSlot(IndividualGuiMenu individualGuiMenu, int x, int y, String perm, String deny, int slot, SkyWarsPlayer skyWarsPlayer) {
        super(individualGuiMenu, x, y, ItemStackUtils.createColoredPane(DyeColor.RED));
        this.perm = perm;
        this.deny = deny;
        this.slot = slot;
        init(skyWarsPlayer);
    }

    private void init(SkyWarsPlayer skyWarsPlayer) {
        final SkyWarsPerk skyWarsPerk = skyWarsPlayer.getSelectPerk().get(slot);
        if (skyWarsPerk == null) {
            final StringBuilder text = new StringBuilder();
            text.append(Message.getTranslation("hub.skywars.pack.perk.slot.active", getSession().getLang()));
            // Lime with the change hint when the slot is usable, red without the hint otherwise.
            if (perm == null || getPlayer().hasPermission(perm)) {
                setItem(ItemStackUtils.createColoredPane(DyeColor.LIME));
                text.append("\n\n");
                text.append(Message.getTranslation("нажми_чтобы_изменить", getSession().getLang()));
            } else {
                setItem(ItemStackUtils.createColoredPane(DyeColor.RED));
            }
            if (deny != null) {
                text.append("\n\n");
                text.append(Message.getTranslation(deny, getSession().getLang()));
            }
            setText(text.toString());
        } else {
            final int levelPerk = skyWarsPlayer.getLevelPerk(skyWarsPerk);
            setItem(skyWarsPerk.getIcon());
            final StringBuilder text = new StringBuilder();
            text.append(Message.getTranslation("hub.skywars.perk.name", getSession().getLang(), "{perk}", skyWarsPerk.getName(getSession())));
            // Uses the same level rule as the selection buttons: the full-level text appears only
            // when the level equals the upgrade count minus one.
            if (levelPerk != skyWarsPerk.getPerkUpgrades().size() - 1)
                text.append(Message.getTranslation("перк_неполный_уровень", getSession().getLang(), "{level}", String.valueOf(levelPerk), "{maxLevel}", String.valueOf(skyWarsPerk.getPerkUpgrades().size() - 1)));
            else
                text.append(Message.getTranslation("перк_полный_уровень", getSession().getLang(), "{level}", String.valueOf(levelPerk), "{maxLevel}", String.valueOf(skyWarsPerk.getPerkUpgrades().size() - 1)));
            text.append("\n\n");
            if (levelPerk > 0)
                text.append(skyWarsPerk.getPerkUpgrades().get(levelPerk).getDescription(getSession()));
            else
                text.append(skyWarsPerk.getPerkUpgrades().get(0).getDescription(getSession()));
            text.append("\n\n");
            text.append(Message.getTranslation("выбрать.очистить.перк", getSession().getLang()));
            setText(text.toString());
        }
    }

    @Override
    public void click(InventoryClickEvent event) {
        if (event.isLeftClick()) {
            // Permission is checked again at click time, not only when the item was drawn.
            if (perm == null || getPlayer().hasPermission(perm)) {
                getSession().setMetadata("select.perk", slot);
                guiService.openGui(getSession(), "skywars.perk.select");
            } else {
                getSession().sendTranslation(deny);
            }
        } else if (event.isRightClick()) {
            SkyWarsShopService.getInstance().getSkyWarsPlayer(getSession(), skyWarsPlayer -> {
                // A right click needs no permission and does nothing on an empty slot. After
                // clearing, init redraws this item and the selection menu is reloaded so the freed
                // perk can be listed again.
                if (skyWarsPlayer.getSelectPerk().get(slot) != null) {
                    skyWarsPlayer.selectPerk(slot, null);
                    PlayerUtils.sendSoundSelect(getPlayer());
                    init(skyWarsPlayer);
                    guiService.reloadGui(getSession(), "skywars.perk.select");
                }
            });
        }
    }
}
