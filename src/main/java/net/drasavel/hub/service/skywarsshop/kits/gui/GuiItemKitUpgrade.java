/*
 * Builds one tier of a kit's upgrade track inside the kit's menu and handles buying it with
 * silver. The constructor compares the player's kit level with this tier's level to pick a state:
 * owned, next and affordable, next but short of silver, or still out of reach. The last tier is
 * also marked as master with an obsidian icon. Only the tier directly above the current level can
 * be bought. A click takes the silver, raises the kit level and reloads both menus, with a flag
 * that blocks repeat clicks.
 */
package net.drasavel.hub.service.skywarsshop.kits.gui;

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
import net.drasavel.hub.service.skywarsshop.SkyWarsPlayer;
import net.drasavel.hub.service.skywarsshop.SkyWarsShopService;
import net.drasavel.hub.service.skywarsshop.kits.SkyWarsKit;
import net.drasavel.hub.service.skywarsshop.kits.UpgradeKit;

import org.bukkit.DyeColor;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

class GuiItemKitUpgrade extends GuiItem {

    /**
     * Shared templates; each item takes a clone instead of the shared stack.
     */
    private static final ItemStack red = ItemStackUtils.createColoredPane(DyeColor.RED);
    private static final ItemStack yellow = ItemStackUtils.createColoredPane(DyeColor.YELLOW);
    private static final ItemStack green = ItemStackUtils.createColoredPane(DyeColor.LIME);
    private static final ItemStack master = new ItemStack(MaterialUtils.getMaterial("OBSIDIAN"));

    private final UpgradeKit upgrade;
    private final SkyWarsKit kit;
    private final boolean isMaster;
    private final boolean unlocked;
    /**
     * True only when this tier is exactly one level above the player's current level.
     */
    private boolean isBuy;
    /**
     * Set only for tiers more than one level ahead, and sent by click when such a tier is pressed.
     */
    private String notBuy;
    /**
     * Set while this upgrade's silver is being taken, so further clicks before the menu reloads
     * take nothing more.
     */
    private volatile boolean paying;

    public GuiItemKitUpgrade(IndividualGuiMenu individualGuiMenu, UpgradeKit upgrade, SkyWarsKit kit, int coins, SkyWarsPlayer skyWarsPlayer) {
        super(individualGuiMenu);
        this.upgrade = upgrade;
        this.kit = kit;

        int currentLevel = skyWarsPlayer.getLevelKit(kit);

        String downText;
        ItemStack icon;
        Session session = getSession();
        if (unlocked = currentLevel >= upgrade.getUpgradeLevel()){
            icon = green.clone();
            downText = Message.getTranslation("апгрейд_кита_разблокировано", session.getLang());
        } else if (isBuy = currentLevel == upgrade.getUpgradeLevel() - 1) {
            // Affordability uses the silver count read when the menu was built. A price of 500
            // against 320 coins turns the pane red and reports 180 missing.
            if (coins >= upgrade.getPriceSilver()) {
                icon = yellow.clone();
                downText = Message.getTranslation("вам_хватает_коинов", session.getLang());
            } else {
                downText = Message.getTranslation("не_хватает_денег", session.getLang(), "{coins}",
                        CoinsUtils.display(getSession().getLang(), upgrade.getPriceSilver() - coins, false, "minigame"));
                icon = red.clone();
            }
        } else {
            icon = ItemStackUtils.createColoredPane(DyeColor.BLACK);
            notBuy = downText = Message.getTranslation("вы_должны_активировать_upgrade", session.getLang(),
                    "%number%", FormatNumerals.formatRoman(upgrade.getUpgradeLevel() - 1));
        }
        // With four upgrades (levels 0 to 3), tier 3 is the master tier and gets obsidian whatever
        // its state.
        if ((isMaster = upgrade.getUpgradeLevel() == kit.getUpgrades().size() - 1)) {
            icon = master.clone();
        }
        set(upgrade.getUpgradeLevel() + 1, 2, icon);

        StringBuilder text = new StringBuilder();
        if (isMaster) text.append(Message.getTranslation("skywars.shop.улучшение_master", session.getLang()));
        else {
            text.append(Message.getTranslation("skywars.shop.улучшение", session.getLang(),
                "%number%", FormatNumerals.formatRoman(upgrade.getUpgradeLevel())));
        }
        text.append("\n \n");
        text.append(this.upgrade.getChangeDescription(session.getLang()));
        text.append("\n");
        // Owned tiers skip the price line.
        if (!unlocked) {
            text.append(Message.getTranslation("цена_в_коинах", session.getLang(),
                    "{silver}", CoinsUtils.display(getSession().getLang(), upgrade.getPriceSilver(), true, "minigame")));
            text.append("\n \n");
        }
        text.append(downText);
        setText(text.toString());
    }

    @Override
    public void click(InventoryClickEvent event) {
        if (!unlocked) {
            if (isBuy) {
                // A second click while the first payment is still running does nothing.
                if (paying) {
                    return;
                }
                paying = true;
                AsyncScheduler.run( () -> {
                    SkyWarsShopService skyWarsShopService = SkyWarsShopService.getInstance();
                    // If tryTake refuses, nothing else happens, and the upgrade can be clicked
                    // again.
                    if (CoinsUtils.tryTake(upgrade.getPriceSilver(), getSession(),
                            "minigame", skyWarsShopService.getCoinsService())) {
                        // The level is raised only after tryTake succeeds. Both the kits shop and
                        // this menu are then reloaded so their items reflect the new level.
                        skyWarsShopService.getSkyWarsPlayer(getSession(), skyWarsPlayer -> {
                            getSession().sendTranslation("кит_улучшен_до", "%name%",
                                    kit.getName(getSession().getLang()), "%number%", FormatNumerals.formatRoman(upgrade.getUpgradeLevel()));
                            skyWarsPlayer.setKitLevel(kit, upgrade.getUpgradeLevel());
                            PlayerUtils.sendSoundSuccess(getPlayer());
                            guiService.reloadGui(getSession(), "skywars.kits.shop");
                            ((IndividualGuiMenu) getGuiMenu()).reload();
                        });
                    } else {
                        paying = false;
                    }
                });
            } else {
                // Reaching this branch means the tier is neither owned nor next, which is the only
                // case where notBuy is set.
                getSession().getPlayer().sendMessage(notBuy);
                PlayerUtils.sendSoundDeny(getPlayer());
            }
        }
    }
}
