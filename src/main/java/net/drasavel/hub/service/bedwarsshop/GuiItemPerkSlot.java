/*
 * Renders one of a player's BedWars perk slots as a clickable menu item, which can open the perk
 * picker for that slot or clear it. The constructor stores the slot index and its permission and
 * deny keys, then init reads the player's selected perk at that index to choose the icon and text.
 * A left click records the slot in session metadata under "select.perk" and opens the
 * "bedwars.perk.select" menu. A right click empties the slot, redraws this item through init and
 * reloads that menu.
 */
package net.drasavel.hub.service.bedwarsshop;

import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.util.ItemStackUtils;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.core.api.Message;
import net.drasavel.hub.service.bedwarsshop.perks.BedWarsPerk;
import net.drasavel.hub.service.bedwarsshop.perks.BedWarsPerkUpgrade;

import org.bukkit.DyeColor;
import org.bukkit.event.inventory.InventoryClickEvent;

public class GuiItemPerkSlot extends GuiItem {

    /**
     * slot indexes the player's selected-perk list; perm is the permission that unlocks the slot,
     * with null meaning every player may use it; deny is a translation key for the locked note,
     * with null meaning no note.
     */
    private final int slot;
    private final String perm, deny;

    public GuiItemPerkSlot(IndividualGuiMenu individualGuiMenu, int x, int y, String perm, String deny, int slot, BedWarsPlayer bedWarsPlayer) {
        // The red pane is only a placeholder, because init sets the real item before the
        // constructor returns.
        super(individualGuiMenu, x, y, ItemStackUtils.createColoredPane(DyeColor.RED));

        this.perm = perm;
        this.deny = deny;
        this.slot = slot;

        this.init(bedWarsPlayer);
    }

    private void init(BedWarsPlayer bedWarsPlayer) {
        BedWarsPerk slotPerk = bedWarsPlayer.getSelectPerk().get(this.slot);
        if (slotPerk == null) {
            StringBuilder text = new StringBuilder();
            text.append(Message.getTranslation("hub.bedwars.pack.perk.slot.active", this.getSession().getLang()));

            // A usable empty slot shows a lime pane plus the edit hint; a locked one shows a red
            // pane with no hint.
            if (perm == null || this.getPlayer().hasPermission(perm)) {
                this.setItem(ItemStackUtils.createColoredPane(DyeColor.LIME));
                text.append("\n\n")
                        .append(Message.getTranslation("нажми_чтобы_изменить", getSession().getLang()));
            } else {
                this.setItem(ItemStackUtils.createColoredPane(DyeColor.RED));
            }

            // The deny note is added whether or not the player holds perm.
            if (deny != null) {
                text.append("\n\n")
                        .append(Message.getTranslation(deny, getSession().getLang()));
            }

            this.setText(text.toString());
        } else {
            int currentLevel = bedWarsPlayer.getLevelPerk(slotPerk);

            this.setItem(slotPerk.getIcon());
            StringBuilder text = new StringBuilder();
            text.append(Message.getTranslation("hub.bedwars.perk.name", this.getSession().getLang(),
                    "{perk}", slotPerk.getName(this.getSession())));

            // The level is compared with the last upgrade index. With 4 upgrades the max level is
            // 3, so level 3 picks the full-level message and levels 0 to 2 pick the partial one.
            if (currentLevel != slotPerk.getPerkUpgrades().size() - 1) {
                text.append(Message.getTranslation("перк_неполный_уровень", this.getSession().getLang(),
                        "{level}", String.valueOf(currentLevel),
                        "{maxLevel}", String.valueOf(slotPerk.getPerkUpgrades().size() - 1)));
            } else {
                text.append(Message.getTranslation("перк_полный_уровень", this.getSession().getLang(),
                        "{level}", String.valueOf(currentLevel),
                        "{maxLevel}", String.valueOf(slotPerk.getPerkUpgrades().size() - 1)));
            }

            text.append("\n\n");

            // Level 0, and any lower value, falls back to the first upgrade's description.
            if (currentLevel > 0) {
                text.append(slotPerk.getPerkUpgrades().get(currentLevel).getDescription(this.getSession()));
            } else {
                text.append(slotPerk.getPerkUpgrades().get(0).getDescription(this.getSession()));
            }

            text.append("\n\n").append(Message.getTranslation("выбрать.очистить.перк", this.getSession().getLang()));
            this.setText(text.toString());
        }
    }

    @Override
    public void click(InventoryClickEvent event) {
        if (event.isLeftClick()) {
            // This uses the same permission rule as init, so a lime slot always opens the picker.
            // Slots built with a null perm also have a null deny key, and they always take this
            // branch.
            if (perm == null || this.getPlayer().hasPermission(perm)) {
                this.getSession().setMetadata("select.perk", slot);
                guiService.openGui(this.getSession(), "bedwars.perk.select");
            } else {
                getSession().sendTranslation(deny);
            }
        } else if (event.isRightClick()) {
            BedWarsShopService.getInstance().getBedWarsPlayer(this.getSession(), player -> {
                // A right click on an empty slot does nothing. Otherwise the slot is set to null,
                // init redraws this item as empty, and the picker is reloaded, since it lists only
                // perks that are not in any slot.
                if (player.getSelectPerk().get(this.slot) != null) {
                    player.selectPerk(this.slot, null);
                    PlayerUtils.sendSoundSelect(this.getPlayer());
                    init(player);
                    guiService.reloadGui(this.getSession(),"bedwars.perk.select");
                }
            });
        }
    }
}
