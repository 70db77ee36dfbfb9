/*
 * Shop button for one perk, built separately for each player. The constructor reads whether the
 * player owns the perk and at which level, then picks the icon, glow and lore. A click on an owned
 * perk opens that perk's upgrade menu. A click on a locked perk starts a gold purchase with
 * confirmation, then unlocks the perk, opens its menu and reloads the related shop menus. The
 * locked state is fixed when the item is built, so the reloads are what refresh it.
 */
package net.drasavel.hub.service.skywarsshop.perks.gui;

import net.drasavel.bukkit.api.coins.TakeCoinsResult;
import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.util.ItemStackUtils;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.Message;
import net.drasavel.hub.service.skywarsshop.SkyWarsPlayer;
import net.drasavel.hub.service.skywarsshop.SkyWarsShopService;
import net.drasavel.hub.service.skywarsshop.perks.SkyWarsPerk;

import org.bukkit.DyeColor;
import org.bukkit.event.inventory.InventoryClickEvent;

public class GuiItemPerk extends GuiItem {

    private final SkyWarsPerk perk;
    private final boolean unlocked;

    public GuiItemPerk(IndividualGuiMenu individualGuiMenu, SkyWarsPerk perk, SkyWarsPlayer skyWarsPlayer) {
        super(individualGuiMenu, perk.getX(), perk.getY(), perk.getIcon());
        this.perk = perk;
        this.unlocked = skyWarsPlayer.hasPerk(perk);


        // -1 marks a locked perk. Otherwise the level indexes perk.getPerkUpgrades().
        int currentLevel = unlocked ? skyWarsPlayer.getLevelPerk(perk) : -1;

        String downText;

        if (unlocked) {
            // The last index counts as fully upgraded. With 4 tiers, level 3 gets the glow and the
            // "fully upgraded" footer.
            if (currentLevel + 1 == perk.getPerkUpgrades().size()) {
                setEnchantEffect(true);
                downText = Message.getTranslation("полностью_прокачан", getSession().getLang());
            } else
                downText = Message.getTranslation("нажми_для_просмотра_улучшений", getSession().getLang());
        } else {
            // A locked perk shows a black pane instead of its icon.
            setItem(ItemStackUtils.createColoredPane(DyeColor.BLACK));
            downText = Message.getTranslation("ищите_в_тайниках", getSession().getLang());
            downText += "\n\n" + Message.getTranslation("можно_купить_за_золото", getSession().getLang(), "{gold}", String.valueOf(perk.getPriceGold()));
        }

        StringBuilder text = new StringBuilder();
        text.append(Message.getTranslation("hub.skywars.perk.name", getSession().getLang(),
                "{perk}", perk.getName(getSession())));

        if (unlocked) {
            // Uses the same last-index test as above to choose between the partial-level and
            // full-level line. maxLevel is size - 1, so 4 tiers display as "3".
            if (currentLevel != perk.getPerkUpgrades().size() - 1)
                text.append(Message.getTranslation("перк_неполный_уровень", getSession().getLang(),
                        "{level}", String.valueOf(currentLevel),
                        "{maxLevel}", String.valueOf(perk.getPerkUpgrades().size() - 1)));
            else
                text.append(Message.getTranslation("перк_полный_уровень", getSession().getLang(),
                        "{level}", String.valueOf(currentLevel),
                        "{maxLevel}", String.valueOf(perk.getPerkUpgrades().size() - 1)));
        }

        text.append("\n \n");

        // Shows the current tier's description. A locked perk, and level 0, both show tier 0.
        if (unlocked && currentLevel > 0)
            text.append(perk.getPerkUpgrades().get(currentLevel).getDescription(getSession()));
        else
            text.append(perk.getPerkUpgrades().get(0).getDescription(getSession()));

        text.append("\n\n");
        text.append(downText);

        setText(text.toString());
    }


    @Override
    public void click(InventoryClickEvent event) {
        // Reads the state captured at construction, not the player's current data.
        if (unlocked)
            guiService.openGui(getSession(), perk.getKeyGui());
        else
            AsyncScheduler.run(() -> {
                SkyWarsShopService skyWarsShopService = SkyWarsShopService.getInstance();
                skyWarsShopService.getCoinsService().takeCoinsWithConfirm(
                        getSession(),
                        "gold",
                        perk.getPriceGold(),
                        Message.getTranslation("приобретение.перка", getSession().getLang(), "{perk}", perk.getName(getSession())),
                        result -> {
                            // CANCELED reopens this shop menu. Any result other than CANCELED or
                            // PAID leaves everything unchanged.
                            if (result.equals(TakeCoinsResult.CANCELED))
                                getGuiMenu().open(getPlayer());
                            else if (result.equals(TakeCoinsResult.PAID)) {
                                // After payment the perk is given first, then its menu is opened
                                // and the three related menus are reloaded so they rebuild with
                                // the new ownership.
                                skyWarsShopService.getSkyWarsPlayer(getSession(), skyWarsPlayer -> {
                                    skyWarsPlayer.givePerk(perk);
                                    PlayerUtils.sendSoundSuccess(getPlayer());
                                    getSession().sendTranslation("перк_разблокирован");
                                    guiService.openGui(getSession(), perk.getKeyGui());
                                    guiService.reloadGui(getSession(), "skywars.perks.shop");
                                    guiService.reloadGui(getSession(), "skywars.perk.select");
                                    guiService.reloadGui(getSession(), "skywars.экипировка");
                                });
                            }
                        });
            });


    }
}
