/*
 * Shows one level of a perk as a button in that perk's upgrade menu, at row 2 and column level +
 * 1. The constructor compares the player's current perk level with this level. Reached levels are
 * green. The next level is yellow or red, depending on whether the given coin balance covers the
 * silver price. Later levels are black, with a hint naming the level that must come first. The
 * last level always uses an obsidian icon. Clicking the next level charges minigame coins through
 * AsyncScheduler, then on the main thread raises the perk level and reloads the menus.
 */
package net.drasavel.hub.service.bedwarsshop.perks.gui;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.coins.CoinsUtils;
import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.util.FormatNumerals;
import net.drasavel.bukkit.util.ItemStackUtils;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.bukkit.util.Scheduler;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.Message;
import net.drasavel.hub.service.bedwarsshop.BedWarsPlayer;
import net.drasavel.hub.service.bedwarsshop.BedWarsShopService;
import net.drasavel.hub.service.bedwarsshop.perks.BedWarsPerk;
import net.drasavel.hub.service.bedwarsshop.perks.BedWarsPerkUpgrade;

import org.bukkit.DyeColor;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class GuiItemPerkUpgrade extends GuiItem {

    /**
     * These are shared templates. Each is cloned before use so buttons never share a stack.
     */
    private static final ItemStack red = ItemStackUtils.createColoredPane(DyeColor.RED);
    private static final ItemStack yellow = ItemStackUtils.createColoredPane(DyeColor.YELLOW);
    private static final ItemStack green = ItemStackUtils.createColoredPane(DyeColor.LIME);
    private static final ItemStack master = new ItemStack(MaterialUtils.getMaterial("OBSIDIAN"));
    private final BedWarsPerkUpgrade upgrade;
    private final BedWarsPerk perk;
    private final boolean isMaster;
    private final boolean unlocked;
    private boolean isBuy;
    private String notBuy;
    /**
     * Set while this level's price is being charged, so further clicks before the menu reloads
     * charge nothing more.
     */
    private volatile boolean paying;


    public GuiItemPerkUpgrade(IndividualGuiMenu individualGuiMenu, BedWarsPerkUpgrade upgrade, BedWarsPerk perk, int coins, BedWarsPlayer bedWarsPlayer) {
        super(individualGuiMenu);
        this.upgrade = upgrade;
        this.perk = perk;


        int level = bedWarsPlayer.getLevelPerk(perk);
        // A player without the perk (-1) gets a hidden button, but the state and text below are
        // still built.
        if (level == -1) {
            hide();
        }

        Session session = getSession();

        ItemStack icon=null;
        String downText=null;

        // A level counts as unlocked when the player's level is at or above it, so at level 2 the
        // buttons for 1 and 2 are green.
        if(unlocked = level>=upgrade.getLevel()) {
            icon = green.clone();
            downText = Message.getTranslation("апгрейд_кита_разблокировано", session.getLang());
        } else{
            // Only the level right after the current one can be bought. A player at level 2 can
            // buy 3, while 4 and higher stay black.
            if(isBuy =level==upgrade.getLevel()-1){
                if(coins>=upgrade.getPriceSilver()){
                    icon = yellow.clone();
                    downText = Message.getTranslation("вам_хватает_коинов", session.getLang());
                } else{
                    // The shortfall is price minus coins. A price of 500 with 320 coins shows 180
                    // missing.
                    downText = Message.getTranslation("не_хватает_денег", session.getLang(),"{coins}",CoinsUtils.display(getSession().getLang(), upgrade.getPriceSilver()-coins, false, "minigame"));
                    icon = red.clone();
                }
            }else{
                icon = ItemStackUtils.createColoredPane(DyeColor.BLACK);
                downText =notBuy= Message.getTranslation("вы_должны_активировать_upgrade", session.getLang(), "%number%", FormatNumerals.formatRoman(upgrade.getLevel() - 1));
            }
        }


        // The last index counts as master and replaces the colored pane, whatever the buy state.
        if(isMaster = upgrade.getLevel() + 1 == perk.getPerkUpgrades().size()) {
            icon =master.clone();
        }
        set(upgrade.getLevel() + 1, 2, icon);

        StringBuilder text = new StringBuilder();
        if(isMaster){
            text.append(Message.getTranslation("bedwars.shop.улучшение_master", session.getLang()));
        }else{
            text.append(Message.getTranslation("bedwars.shop.улучшение", session.getLang(), "%number%", FormatNumerals.formatRoman(upgrade.getLevel())));
        }
        text.append("\n \n");

        text.append(this.upgrade.getDescription(session));
        text.append("\n\n");

        // The price line appears only for levels not yet reached.
        if(!unlocked){
            text.append(Message.getTranslation("цена_в_коинах", session.getLang(), "{silver}", CoinsUtils.display(getSession().getLang(), upgrade.getPriceSilver(), true, "minigame")));
            text.append("\n \n");
        }

        text.append(downText);

        setText(text.toString());
    }

    @Override
    public void click(InventoryClickEvent event) {
        if (!unlocked) {
            if (isBuy) {
                if (paying) {
                    return;
                }
                paying = true;
                AsyncScheduler.run(() -> {
                    // The coins are taken off the main thread. The level change and menu reloads
                    // are then handed to Scheduler.run, and the perk is set to exactly this
                    // upgrade's level.
                    if(CoinsUtils.tryTake(upgrade.getPriceSilver(), getSession(), "minigame", BedWarsShopService.getInstance().getCoinsService())) {
                        Scheduler.run(() -> {
                            BedWarsShopService bedWarsShopService = BedWarsShopService.getInstance();
                            bedWarsShopService.getBedWarsPlayer(getSession(), bedWarsPlayer -> {
                                getSession().sendTranslation("кит_улучшен_до", "%name%", perk.getName(getSession()), "%number%", FormatNumerals.formatRoman(upgrade.getLevel()));
                                bedWarsPlayer.setPerkLevel(perk, upgrade.getLevel());
                                PlayerUtils.sendSoundSuccess(getPlayer());
                                guiService.reloadGui(getSession(), "bedwars.perks.shop");
                                guiService.reloadGui(getSession(), "bedwars.perk.select");
                                guiService.reloadGui(getSession(), "bedwars.экипировка");
                                ((IndividualGuiMenu) getGuiMenu()).reload();
                            });
                        });
                    } else {
                        // A failed charge clears the flag so the player can click again. After a
                        // successful charge it stays set on this button.
                        paying = false;
                    }
                });

            } else {
                // This branch is reached only when the level is neither reached nor next, which is
                // the black-pane branch, the only place notBuy is assigned.
                getSession().getPlayer().sendMessage(notBuy);
                PlayerUtils.sendSoundDeny(getPlayer());
            }
        }
    }

}
