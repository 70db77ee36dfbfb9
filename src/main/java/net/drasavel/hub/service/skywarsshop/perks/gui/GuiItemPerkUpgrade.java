/*
 * One tier button in a perk's upgrade menu. The constructor compares the player's current perk
 * level with this tier and picks one of three states. A tier at or below the level is unlocked
 * (green). The next tier is buyable (yellow, or red when silver is short). Any later tier is out
 * of reach (black, with a message naming the tier to buy first). The last tier shows obsidian
 * instead. Buttons are placed along a fixed path through the grid by level. A left click pays
 * silver ("minigame") and a right click pays gold. On success the level is raised and the related
 * menus are reloaded. The paying flag blocks further charges while a payment is pending.
 */
package net.drasavel.hub.service.skywarsshop.perks.gui;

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
import net.drasavel.hub.service.skywarsshop.SkyWarsPlayer;
import net.drasavel.hub.service.skywarsshop.SkyWarsShopService;
import net.drasavel.hub.service.skywarsshop.perks.SkyWarsPerk;
import net.drasavel.hub.service.skywarsshop.perks.SkyWarsPerkUpgrade;

import org.bukkit.DyeColor;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class GuiItemPerkUpgrade extends GuiItem {

    /**
     * Shared templates. Each use clones them so no two items share one ItemStack.
     */
    private final static ItemStack red = ItemStackUtils.createColoredPane(DyeColor.RED);
    private final static ItemStack yellow = ItemStackUtils.createColoredPane(DyeColor.YELLOW);
    private final static ItemStack green = ItemStackUtils.createColoredPane(DyeColor.LIME);
    private final static ItemStack master = new ItemStack(MaterialUtils.getMaterial("OBSIDIAN"));

    private final SkyWarsPerkUpgrade upgrade;
    private final SkyWarsPerk perk;
    private final boolean isMaster;

    private final boolean unlocked;
    private boolean isBuy;

    private String notBuy;
    /**
     * Set while this tier is being paid for, in silver or gold, so further clicks before the menu
     * reloads pay nothing more.
     */
    private volatile boolean paying;

    public GuiItemPerkUpgrade(IndividualGuiMenu individualGuiMenu, SkyWarsPerkUpgrade upgrade, SkyWarsPerk perk, int coins, SkyWarsPlayer skyWarsPlayer) {
        super(individualGuiMenu);
        this.upgrade = upgrade;
        this.perk = perk;


        int level = skyWarsPlayer.getLevelPerk(perk);
        // -1 means the perk is not owned. The item is hidden, but its state is still computed
        // below.
        if (level == -1)
            hide();

        Session session = getSession();
        ItemStack icon = null;
        String downText = null;

        // The assignment happens inside the condition. At player level 2, tiers 1–2 are unlocked,
        // tier 3 is buyable, and tiers 4 and up are out of reach.
        if (this.unlocked = level >= upgrade.getLevel()) {
            icon = green.clone();
            downText = Message.getTranslation("апгрейд_кита_разблокировано", session.getLang());
        } else if (this.isBuy = level == upgrade.getLevel() - 1) {
            // Only the silver balance sets the color; the gold price has no effect on it.
            if (coins >= upgrade.getPriceSilver()) {
                icon = yellow.clone();
                downText = Message.getTranslation("вам_хватает_коинов", session.getLang());
            } else {
                // The shortfall is shown: a price of 500 with 320 coins displays 180.
                downText = Message.getTranslation("не_хватает_денег", session.getLang(), "{coins}", CoinsUtils.display(getSession().getLang(), upgrade.getPriceSilver() - coins, false, "minigame"));
                icon = red.clone();
            }
        } else {
            icon = ItemStackUtils.createColoredPane(DyeColor.BLACK);
            // notBuy is set only here, and click() sends it for exactly this state. The Roman
            // numeral names level - 1, the tier that must be bought first.
            downText = notBuy = Message.getTranslation("вы_должны_активировать_upgrade", session.getLang(), "%number%", FormatNumerals.formatRoman(upgrade.getLevel() - 1));
        }

        // The last tier gets obsidian whatever state was chosen above, so its icon does not show
        // the green, yellow, red or black state.
        if (this.isMaster = upgrade.getLevel() + 1 == perk.getPerkUpgrades().size())
            icon = master.clone();

        // Levels 0–8 map to columns 1–9 of row 2 (the menu skips level 0). Level 9 drops to row 3,
        // column 9. Levels 10–18 then run right to left along row 4, from column 9 to column 1. A
        // level above 18 gets no slot.
        if (upgrade.getLevel() < 9)
            set(upgrade.getLevel() + 1, 2, icon);
        else if (upgrade.getLevel() == 9)
            set(9, 3, icon);
        else if (upgrade.getLevel() == 10)
            set(9, 4, icon);
        else if (upgrade.getLevel() == 11)
            set(8, 4, icon);
        else if (upgrade.getLevel() == 12)
            set(7, 4, icon);
        else if (upgrade.getLevel() == 13)
            set(6, 4, icon);
        else if (upgrade.getLevel() == 14)
            set(5, 4, icon);
        else if (upgrade.getLevel() == 15)
            set(4, 4, icon);
        else if (upgrade.getLevel() == 16)
            set(3, 4, icon);
        else if (upgrade.getLevel() == 17)
            set(2, 4, icon);
        else if (upgrade.getLevel() == 18)
            set(1, 4, icon);


        StringBuilder text = new StringBuilder();

        // The master tier has its own title. Other tiers show their level in Roman numerals.
        if (isMaster)
            text.append(Message.getTranslation("skywars.shop.улучшение_master", session.getLang()));
        else
            text.append(Message.getTranslation("skywars.shop.улучшение", session.getLang(), "%number%", FormatNumerals.formatRoman(upgrade.getLevel())));
        text.append("\n \n");
        text.append(this.upgrade.getDescription(session));
        text.append("\n\n");

        // Both prices are listed only for tiers that are not yet unlocked.
        if (!unlocked) {
            text.append(Message.getTranslation("цена_в_коинах", session.getLang(),
                    "{silver}", CoinsUtils.display(getSession().getLang(), upgrade.getPriceSilver(), true, "minigame"),
                    "{gold}", CoinsUtils.display(getSession().getLang(), upgrade.getPriceGold(), true, "gold")));
            text.append("\n \n");
        }
        text.append(downText);

        setText(text.toString());
    }

    @Override
    public void click(InventoryClickEvent event) {
        // Clicks on unlocked tiers do nothing.
        if (!unlocked)
            if (isBuy) {
                // A payment already in flight makes repeat clicks return here without charging
                // again.
                if (paying)
                    return;
                // Only a left or right click sets the flag. Any other click type matches neither
                // branch below, so nothing is charged and the flag stays false.
                paying = event.getClick() == ClickType.LEFT || event.getClick() == ClickType.RIGHT;
                SkyWarsShopService skyWarsShopService = SkyWarsShopService.getInstance();
                skyWarsShopService.getSkyWarsPlayer(getSession(), skyWarsPlayer -> {
                    if (event.getClick() == ClickType.LEFT)
                        AsyncScheduler.run(() -> {
                            // Silver is taken off the calling thread. On success the level change
                            // and menu updates are handed to Scheduler.run. On failure the flag is
                            // cleared so the player can try again.
                            if (CoinsUtils.tryTake(upgrade.getPriceSilver(), getSession(), "minigame", skyWarsShopService.getCoinsService()))
                                Scheduler.run(() -> {
                                    getSession().sendTranslation("кит_улучшен_до", "%name%", perk.getName(getSession()), "%number%", FormatNumerals.formatRoman(upgrade.getLevel()));
                                    // The level is set to this tier's level, which is exactly one
                                    // above the player's previous level because only the next tier
                                    // is buyable.
                                    skyWarsPlayer.setPerkLevel(perk, upgrade.getLevel());
                                    PlayerUtils.sendSoundSuccess(getPlayer());
                                    guiService.reloadGui(getSession(), "skywars.perks.shop");
                                    guiService.reloadGui(getSession(), "skywars.perk.select");
                                    guiService.reloadGui(getSession(), "skywars.экипировка");
                                    ((IndividualGuiMenu) getGuiMenu()).reload();
                                });
                            else
                                paying = false;
                        });
                    else if (event.getClick() == ClickType.RIGHT)
                        AsyncScheduler.run(() -> {
                            // The gold path mirrors the silver path above, using the gold price
                            // and the "gold" currency.
                            if (CoinsUtils.tryTake(upgrade.getPriceGold(), getSession(), "gold", skyWarsShopService.getCoinsService()))
                                Scheduler.run(() -> {
                                    getSession().sendTranslation("кит_улучшен_до", "%name%", perk.getName(getSession()), "%number%", FormatNumerals.formatRoman(upgrade.getLevel()));
                                    skyWarsPlayer.setPerkLevel(perk, upgrade.getLevel());
                                    PlayerUtils.sendSoundSuccess(getPlayer());
                                    guiService.reloadGui(getSession(), "skywars.perks.shop");
                                    guiService.reloadGui(getSession(), "skywars.perk.select");
                                    guiService.reloadGui(getSession(), "skywars.экипировка");
                                    ((IndividualGuiMenu) getGuiMenu()).reload();
                                });
                            else
                                paying = false;
                        });
                });

            } else {
                // Only an out-of-reach tier gets here, and the third constructor branch always set
                // notBuy for it.
                getSession().getPlayer().sendMessage(notBuy);
                PlayerUtils.sendSoundDeny(getPlayer());
            }
    }
}
