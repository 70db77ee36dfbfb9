/*
 * Shows one perk as a cell in the perks shop, placed at the perk's x/y. The constructor checks
 * ownership and builds the lore: the name, a level line for owned perks, the description of the
 * current level (or level 0), and a footer. Clicking an owned perk opens its upgrade menu under
 * getKeyGui. Clicking a locked one asks the player to confirm a gold payment, then grants the perk
 * and reloads the related menus.
 */
package net.drasavel.hub.service.bedwarsshop.perks.gui;

import net.drasavel.bukkit.api.coins.TakeCoinsResult;
import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.util.ItemStackUtils;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.Message;
import net.drasavel.hub.service.bedwarsshop.BedWarsPlayer;
import net.drasavel.hub.service.bedwarsshop.BedWarsShopService;
import net.drasavel.hub.service.bedwarsshop.perks.BedWarsPerk;

import org.bukkit.DyeColor;
import org.bukkit.event.inventory.InventoryClickEvent;

public class GuiItemPerk extends GuiItem {
    private final BedWarsPerk perk;
    private final boolean unlocked;

    public GuiItemPerk(IndividualGuiMenu individualGuiMenu, BedWarsPerk perk, BedWarsPlayer bedWarsPlayer) {
        super(individualGuiMenu, perk.getX(), perk.getY(), perk.getIcon());
        this.perk = perk;

        unlocked = bedWarsPlayer.hasPerk(perk);
        // -1 marks a perk that is not owned. Only the unlocked branches read it.
        int currentLevel = unlocked ? bedWarsPlayer.getLevelPerk(perk) : -1;
        String downText;
        if (unlocked) {
            // The perk is fully upgraded when the level is the last index. With 4 upgrades, level
            // 3 adds the enchant glow and the "fully upgraded" footer.
            if ((currentLevel + 1) == perk.getPerkUpgrades().size()) {
                setEnchantEffect(true);
                downText = Message.getTranslation("полностью_прокачан", getSession().getLang());
            } else {
                downText = Message.getTranslation("нажми_для_просмотра_улучшений", getSession().getLang());
            }
        } else {
            // A locked perk hides its icon behind a black pane, and the footer adds the gold price
            // for buying it outright.
            setItem(ItemStackUtils.createColoredPane(DyeColor.BLACK));
            downText = Message.getTranslation("ищите_в_тайниках", getSession().getLang());
            downText += "\n\n" + Message.getTranslation("можно_купить_за_золото", getSession().getLang(), "{gold}", String.valueOf(perk.getPriceGold()));
        }

        StringBuilder text = new StringBuilder();
        text.append(Message.getTranslation("hub.bedwars.perk.name", getSession().getLang(), "{perk}", perk.getName(getSession())));

        if (unlocked) {
            // The level is shown as a zero-based index against size - 1. With 4 upgrades at level
            // 1, the text reads level 1 of max 3.
            if (currentLevel != perk.getPerkUpgrades().size() - 1) {
                text.append(Message.getTranslation("перк_неполный_уровень", getSession().getLang(), "{level}", String.valueOf(currentLevel), "{maxLevel}", String.valueOf(perk.getPerkUpgrades().size() - 1)));
            } else {
                text.append(Message.getTranslation("перк_полный_уровень", getSession().getLang(), "{level}", String.valueOf(currentLevel), "{maxLevel}", String.valueOf(perk.getPerkUpgrades().size() - 1)));
            }
        }
        text.append("\n \n");
        // A locked perk and an owned perk at level 0 both show the level 0 description. get(0)
        // relies on every loaded perk having at least one level.
        if (unlocked && currentLevel > 0) {
            text.append(perk.getPerkUpgrades().get(currentLevel).getDescription(getSession()));
        } else {
            text.append(perk.getPerkUpgrades().get(0).getDescription(getSession()));
        }
        text.append("\n\n");

        text.append(downText);

        setText(text.toString());
    }

    @Override
    public void click(InventoryClickEvent event) {
        // unlocked is fixed when the item is built, so it reflects ownership at the last menu
        // build or reload.
        if (unlocked) {
            guiService.openGui(getSession(), perk.getKeyGui());
        } else {
            // The payment runs through AsyncScheduler. CANCELED reopens this menu and PAID grants
            // the perk. Any other result does nothing, and the player stays on the confirmation.
            AsyncScheduler.run(() -> {
                BedWarsShopService bedWarsShopService = BedWarsShopService.getInstance();
                bedWarsShopService.getCoinsService().takeCoinsWithConfirm(getSession(), "gold", perk.getPriceGold(), Message.getTranslation("приобретение.перка", getSession().getLang(), "{perk}", perk.getName(getSession())), (result) -> {
                    if (result.equals(TakeCoinsResult.CANCELED)) {
                        getGuiMenu().open(getPlayer());
                    } else if (result.equals(TakeCoinsResult.PAID)) {
                        bedWarsShopService.getBedWarsPlayer(getSession(), bedWarsPlayer -> {
                            bedWarsPlayer.givePerk(perk);
                            PlayerUtils.sendSoundSuccess(getPlayer());
                            getSession().sendTranslation("перк_раблокирован");
                            // After the grant, the perk's upgrade menu opens and the shop,
                            // selection and equipment menus are rebuilt, so each shows the perk as
                            // owned.
                            guiService.openGui(getSession(), perk.getKeyGui());
                            guiService.reloadGui(getSession(), "bedwars.perks.shop");
                            guiService.reloadGui(getSession(), "bedwars.perk.select");
                            guiService.reloadGui(getSession(), "bedwars.экипировка");
                        });
                    }
                });
            });
        }

    }


}
