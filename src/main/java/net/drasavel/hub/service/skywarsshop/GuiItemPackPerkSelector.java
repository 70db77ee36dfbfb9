/*
 * Shows one SkyWars perk in the perk selection menu and puts it into the slot the player chose
 * earlier. Construction picks the icon and text from whether the player owns the perk and at what
 * level. A click reads the slot number that GuiItemPerkSlot stored in session metadata under
 * "select.perk" and selects the perk there. It then refreshes the equipment and selection menus.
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

public class GuiItemPackPerkSelector extends GuiItem {

    private boolean isUnlocked = false;
    private final SkyWarsPerk perk;

    GuiItemPackPerkSelector(IndividualGuiMenu individualGuiMenu, SkyWarsPerk perk, SkyWarsPlayer skyWarsPlayer) {
        // Starts as a black pane. The perk icon replaces it only when the player has the perk,
        // which also sets isUnlocked.
        super(individualGuiMenu, perk.getX(), perk.getY(), ItemStackUtils.createColoredPane(DyeColor.BLACK));
        this.perk = perk;
        final int currentLevel = skyWarsPlayer.getLevelPerk(perk);
        if (skyWarsPlayer.hasPerk(perk)) {
            setItem(perk.getIcon());
            isUnlocked = true;
        }
        final StringBuilder text = new StringBuilder();
        text.append(Message.getTranslation("hub.skywars.perk.name", getSession().getLang(), "{perk}", perk.getName(getSession())));
        if (isUnlocked) {
            // The maximum level is the upgrade count minus one. With 4 upgrades, level 3 picks the
            // full-level text and level 1 picks the other key, both with {maxLevel} 3.
            if (currentLevel != perk.getPerkUpgrades().size() - 1)
                text.append(Message.getTranslation("перк_неполный_уровень", getSession().getLang(), "{level}", String.valueOf(currentLevel), "{maxLevel}", String.valueOf(perk.getPerkUpgrades().size() - 1)));
            else
                text.append(Message.getTranslation("перк_полный_уровень", getSession().getLang(), "{level}", String.valueOf(currentLevel), "{maxLevel}", String.valueOf(perk.getPerkUpgrades().size() - 1)));
        }
        text.append("\n \n");
        // Any level of 0 or below falls back to the first upgrade's description.
        if (currentLevel > 0)
            text.append(perk.getPerkUpgrades().get(currentLevel).getDescription(getSession()));
        else
            text.append(perk.getPerkUpgrades().get(0).getDescription(getSession()));
        text.append("\n\n");
        final String key = isUnlocked ?
                "нажми_чтобы_выбрать" : "ищите_в_тайниках";
        text.append(Message.getTranslation(key, getSession().getLang()));
        setText(text.toString());
    }

    @Override
    public void click(InventoryClickEvent event) {
        SkyWarsShopService.getInstance().getSkyWarsPlayer(getSession(), skyWarsPlayer -> {
            if (isUnlocked) {
                // The metadata is removed as it is read, so a later click needs a new slot click
                // to set it again; without it, this click throws.
                final Integer slot = getSession().removeMetadata("select.perk");
                if (slot == null)
                    throw new NullPointerException("gui выбора перка открыта без метадаты select.perk");
                skyWarsPlayer.selectPerk(slot, perk);
                // Reloading the equipment menu before opening it shows the new slot content.
                // Reloading the selection menu rebuilds its list, which leaves out perks already
                // placed in a slot.
                guiService.reloadGui(getSession(), "skywars.экипировка");
                guiService.openGui(getSession(), "skywars.экипировка");
                guiService.reloadGui(getSession(), "skywars.perk.select");
                PlayerUtils.sendSoundSelect(getPlayer());
            } else {
                PlayerUtils.sendSoundDeny(getPlayer());
            }
        });
    }
}
