/*
 * Draws one perk in the perk selection menu at the perk's own x and y. An unowned perk shows a
 * black pane and an owned one shows its icon. The text holds the perk name, the level out of the
 * maximum for owned perks, the current level's upgrade description, and a hint. A click loads the
 * BedWarsPlayer through the service. If the perk is unlocked, it puts the perk into the slot
 * stored in the "select.perk" metadata and refreshes the menus; otherwise it plays a deny sound.
 */
package net.drasavel.hub.service.bedwarsshop;

import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.util.ItemStackUtils;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.core.api.Message;
import net.drasavel.hub.service.bedwarsshop.perks.BedWarsPerk;

import org.bukkit.DyeColor;
import org.bukkit.event.inventory.InventoryClickEvent;

public class GuiItemPackPerkSelector extends GuiItem {

    private boolean isUnlocked = false;

    private final BedWarsPerk perk;

    public GuiItemPackPerkSelector(IndividualGuiMenu individualGuiMenu, BedWarsPerk perk, BedWarsPlayer bedWarsPlayer) {
        // The black pane is the default look; it is replaced by the icon only when the player owns
        // the perk.
        super(individualGuiMenu, perk.getX(), perk.getY(), ItemStackUtils.createColoredPane(DyeColor.BLACK));
        this.perk = perk;

        int currentLevel = bedWarsPlayer.getLevelPerk(perk);

        if (bedWarsPlayer.hasPerk(perk)) {
            setItem(perk.getIcon());
            isUnlocked = true;
        }

        StringBuilder text = new StringBuilder();

        text.append(Message.getTranslation("hub.bedwars.perk.name", getSession().getLang(), "{perk}", perk.getName(getSession())));
        if (isUnlocked) {
            // The maximum level is the upgrade count minus one. With 3 upgrades the max is 2, so
            // level 2 shows the full-level text and levels 0 and 1 show the partial text.
            if (currentLevel != perk.getPerkUpgrades().size() - 1) {
                text.append(Message.getTranslation("перк_неполный_уровень", getSession().getLang(), "{level}", String.valueOf(currentLevel), "{maxLevel}", String.valueOf(perk.getPerkUpgrades().size() - 1)));
            } else {
                text.append(Message.getTranslation("перк_полный_уровень", getSession().getLang(), "{level}", String.valueOf(currentLevel), "{maxLevel}", String.valueOf(perk.getPerkUpgrades().size() - 1)));
            }
        }
        text.append("\n \n");

        // Level 0 and an unowned perk both show upgrade 0. Any other level indexes the upgrade
        // list directly, so it must be below its size.
        if (currentLevel > 0) {
            text.append(perk.getPerkUpgrades().get(currentLevel).getDescription(getSession()));
        } else {
            text.append(perk.getPerkUpgrades().get(0).getDescription(getSession()));
        }

        text.append("\n\n");

        // isUnlocked is fixed when the item is built, so the hint and click behaviour reflect
        // ownership as it was at that moment.
        String key = (isUnlocked ? "нажми_чтобы_выбрать" : "ищите_в_тайниках");
        text.append(Message.getTranslation(key, getSession().getLang()));

        setText(text.toString());
    }


    @Override
    public void click(InventoryClickEvent event) {

        BedWarsShopService.getInstance().getBedWarsPlayer(getSession(), bedWarsPlayer -> {

            if (isUnlocked) {
                // The slot is removed as it is read, so each stored slot serves one selection. A
                // click with no slot stored throws.
                Integer slot = getSession().removeMetadata("select.perk");
                if (slot == null) {
                    throw new NullPointerException("gui выбора перка открыта без метадаты select.perk");
                }

                bedWarsPlayer.selectPerk(slot, perk);

                // The equipment menu is reloaded before opening so it shows the new choice, and
                // the select menu is reloaded so its own view is refreshed as well.
                guiService.reloadGui(getSession(), "bedwars.экипировка");
                guiService.openGui(getSession(), "bedwars.экипировка");
                guiService.reloadGui(getSession(), "bedwars.perk.select");

                PlayerUtils.sendSoundSelect(getPlayer());
            } else {
                PlayerUtils.sendSoundDeny(getPlayer());
            }
        });
    }
}
