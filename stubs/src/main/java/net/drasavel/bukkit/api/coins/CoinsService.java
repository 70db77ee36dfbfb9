// Library stand-in: the players' balances per coin name ("gold", "minigame"), kept in memory.
package net.drasavel.bukkit.api.coins;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.coins.CoinsUtils;
import net.drasavel.bukkit.service.gamesystems.gui.GuiService;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.core.api.Message;

import net.drasavel.bukkit.util.Scheduler;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.springframework.stereotype.Service;

@Service
public class CoinsService {
    private final Map<String, Integer> balances = new ConcurrentHashMap<>();

    public int getCoins(int playerId, String coinsName) {
        return balances.getOrDefault(playerId + ":" + coinsName, 0);
    }

    /**
     * Asks the player to confirm the payment in a menu (confirm / cancel). Confirming takes the coins if there
     * are enough: PAID, else NOT_ENOUGH_COINS; cancelling or closing: CANCELED. The callback runs on the main thread.
     */
    public void takeCoinsWithConfirm(Session session, String coinsName, int amount, String confirmText, Consumer<TakeCoinsResult> callback) {
        Scheduler.run(() -> LibsPlugin.getInstance().getContext().getBean(GuiService.class).openGui(session,
                new ConfirmMenu(session, confirmText, amount, coinsName, confirmed -> {
                    if (!confirmed) callback.accept(TakeCoinsResult.CANCELED);
                    else callback.accept(CoinsUtils.tryTake(amount, session, coinsName, this) ? TakeCoinsResult.PAID : TakeCoinsResult.NOT_ENOUGH_COINS);
                })));
    }

    /** The confirmation menu: confirm at (3,2), cancel at (7,2); the answer is given once. */
    static class ConfirmMenu extends IndividualGuiMenu {
        private Consumer<Boolean> answer;

        ConfirmMenu(Session session, String text, int amount, String coinsName, Consumer<Boolean> answer) {
            super("coins.confirm", session, 3, text);
            this.answer = answer;
            addItem(3, 2, Material.LIME_STAINED_GLASS_PANE, e -> answer(true)).setText(Message.getTranslation("coins.confirm",
                    session.getLang(), "{price}", CoinsUtils.display(session.getLang(), amount, true, coinsName)));
            addItem(7, 2, Material.RED_STAINED_GLASS_PANE, e -> answer(false)).setText(Message.getTranslation("coins.cancel", session.getLang()));
        }

        private void answer(boolean confirmed) {
            Consumer<Boolean> once = answer;
            answer = null;
            if (once == null) return;
            getSession().getPlayer().closeInventory();
            once.accept(confirmed);
        }

        @Override
        public void onInventoryCloseEvent(InventoryCloseEvent event) {
            if (answer != null) Scheduler.run(() -> answer(false));
        }
    }

    public void takeCoins(int playerId, String coinsName, int amount) { addCoins(playerId, coinsName, -amount); }

    public void addCoins(int playerId, String coinsName, int amount) {
        int coins = balances.merge(playerId + ":" + coinsName, amount, Integer::sum);
        Scheduler.run(() -> Bukkit.getPluginManager().callEvent(new CoinsChangeEvent(playerId, coinsName, coins)));
    }
}
