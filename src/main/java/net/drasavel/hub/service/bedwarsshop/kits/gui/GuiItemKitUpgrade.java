/*
 * Renders one upgrade tier of a kit as a tile in the kit's upgrade menu, and buys that tier with
 * minigame coins on click. The constructor compares the player's kit level with the tier's level
 * to sort the tier into unlocked, next to buy or out of reach. From that it chooses a pane, lore
 * and the state flags that click later reads. The coin count is a snapshot passed in by the menu,
 * so it only colors the pane and builds the shortfall text; the actual charge happens in click
 * through CoinsUtils.tryTake. A successful purchase sets the new level and reloads both this menu
 * and the kits shop.
 */
package net.drasavel.hub.service.bedwarsshop.kits.gui;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.coins.CoinsUtils;
import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.util.FormatNumerals;
import net.drasavel.bukkit.util.ItemStackUtils;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.Message;
import net.drasavel.hub.service.bedwarsshop.BedWarsPlayer;
import net.drasavel.hub.service.bedwarsshop.BedWarsShopService;
import net.drasavel.hub.service.bedwarsshop.kits.BedWarsKit;
import net.drasavel.hub.service.bedwarsshop.kits.UpgradeKit;

import org.bukkit.DyeColor;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

class GuiItemKitUpgrade extends GuiItem {

    /**
     * Shared templates; each tile takes a clone, so these static instances are never handed to a
     * menu themselves.
     */
    private static final ItemStack red = ItemStackUtils.createColoredPane(DyeColor.RED);
    private static final ItemStack yellow = ItemStackUtils.createColoredPane(DyeColor.YELLOW);
    private static final ItemStack green = ItemStackUtils.createColoredPane(DyeColor.LIME);
    private static final ItemStack master = new ItemStack(MaterialUtils.getMaterial("OBSIDIAN"));

    private final UpgradeKit upgrade;
    private final BedWarsKit kit;
    private final boolean isMaster;
    private final boolean unlocked;
    /**
     * True only for the tier directly after the player's level. It stays false for unlocked tiers
     * because the short-circuited condition below skips its assignment.
     */
    private boolean isBuy;
    /**
     * Set only for tiers two or more above the player's level and null otherwise; click sends it
     * only when neither unlocked nor isBuy holds, which is exactly that case.
     */
    private String notBuy;
    /**
     * Set while this tier's silver is being taken, so further clicks before the menu reloads take
     * nothing more.
     */
    private volatile boolean paying;

    public GuiItemKitUpgrade(IndividualGuiMenu individualGuiMenu, UpgradeKit upgrade, BedWarsKit kit, int coins, BedWarsPlayer bedWarsPlayer) {
        super(individualGuiMenu);
        this.upgrade = upgrade;
        this.kit = kit;
        int upgradeLevel = bedWarsPlayer.getLevelKit(kit);
        Session session = getSession();

        ItemStack icon;
        String downText;
        // Example: a player at level 2 sees tiers 1 and 2 unlocked, tier 3 as buyable, and tier 4
        // as needing tier 3 first.
        if (unlocked = upgradeLevel >= upgrade.getUpgradeLevel()) {
            icon = green.clone();
            downText = Message.getTranslation("апгрейд_кита_разблокировано", session.getLang());
        } else if (isBuy = upgradeLevel == upgrade.getUpgradeLevel() - 1) {
            if (coins >= upgrade.getPriceSilver()) {
                icon = yellow.clone();
                downText = Message.getTranslation("вам_хватает_коинов", session.getLang());
            } else {
                // The shortfall is the price minus the coin snapshot; for example, a price of 500
                // with 320 coins shows 180.
                downText = Message.getTranslation("не_хватает_денег", session.getLang(), "{coins}", CoinsUtils
                        .display(getSession().getLang(), upgrade.getPriceSilver() - coins, false, "minigame"));
                icon = red.clone();
            }
        } else {
            icon = ItemStackUtils.createColoredPane(DyeColor.BLACK);
            downText = notBuy = Message.getTranslation("вы_должны_активировать_upgrade", session.getLang(),
                    "%number%", FormatNumerals.formatRoman(upgrade.getUpgradeLevel() - 1));
        }

        // The last tier in the list gets obsidian whatever its state, replacing the pane chosen
        // above. The tile is then placed at upgrade level + 1 on row 2, so tier 1 sits beside the
        // kit text item at 1, 2.
        if (isMaster = upgrade.getUpgradeLevel() == kit.getUpgrades().size() - 1) {
            icon = master.clone();
        }
        set(upgrade.getUpgradeLevel() + 1, 2, icon);

        StringBuilder text = new StringBuilder();
        if (isMaster) {
            text.append(Message.getTranslation("bedwars.shop.улучшение_master", session.getLang()));
        } else {
            text.append(Message.getTranslation("bedwars.shop.улучшение", session.getLang(), "%number%", FormatNumerals
                    .formatRoman(upgrade.getUpgradeLevel())));
        }
        text.append("\n \n");
        text.append(this.upgrade.getChangeDescription(session.getLang()));
        text.append("\n");
        // Unlocked tiers leave out the price line.
        if (!unlocked) {
            text.append(Message.getTranslation("цена_в_коинах", session.getLang(), "{silver}", CoinsUtils
                    .display(getSession().getLang(), upgrade.getPriceSilver(), true, "minigame")));
            text.append("\n \n");
        }
        text.append(downText);
        setText(text.toString());
    }

    @Override
    public void click(InventoryClickEvent event) {
        if (unlocked) {
            return;
        }
        if (isBuy) {
            // Guards against a second charge while a take is running. The flag is set before
            // scheduling, so a repeat click sees it at once; volatile makes the async task's reset
            // visible to the click thread.
            if (paying) {
                return;
            }
            paying = true;
            AsyncScheduler.run(() -> {
                BedWarsShopService bedWarsShopService = BedWarsShopService.getInstance();
                // If the take fails, the level is left as is and the tier can be clicked again.
                if (CoinsUtils.tryTake(upgrade.getPriceSilver(), getSession(), "minigame", bedWarsShopService
                        .getCoinsService())) {
                    bedWarsShopService.getBedWarsPlayer(getSession(), bedWarsPlayer -> {
                        getSession().sendTranslation("кит_улучшен_до", "%name%", kit.getName(getSession().getLang()), "%number%",
                                FormatNumerals
                                        .formatRoman(upgrade.getUpgradeLevel()));
                        // Sets the level to this tier's value rather than incrementing it, so the
                        // result does not depend on how many times this runs.
                        bedWarsPlayer.setKitLevel(kit, upgrade.getUpgradeLevel());
                        PlayerUtils.sendSoundSuccess(getPlayer());
                        // Both menus are rebuilt because the shop tile's glow and lore, and every
                        // tier's state here, depend on the level. The paying flag is not cleared
                        // on this success path.
                        guiService.reloadGui(getSession(), "bedwars.kits.shop");
                        ((IndividualGuiMenu) getGuiMenu()).reload();
                    });
                } else {
                    paying = false;
                }
            });
        } else {
            // Reached only for tiers beyond the next one, where notBuy names the tier that must be
            // bought first.
            getSession().getPlayer().sendMessage(notBuy);
            PlayerUtils.sendSoundDeny(getPlayer());
        }
    }
}
