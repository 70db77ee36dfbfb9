// Library stand-in: coin helpers for shops.
package net.drasavel.bukkit.service.gamesystems.coins;

import net.drasavel.bukkit.api.coins.CoinsService;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;

public final class CoinsUtils {
    private CoinsUtils() {
    }

    /** Takes the coins if the player has them; otherwise tells the player how many are missing. Blocking. */
    public static boolean tryTake(int amount, Session session, String coinsName, CoinsService coinsService) {
        synchronized (coinsService) {
            int coins = coinsService.getCoins(session.getId(), coinsName);
            if (coins >= amount) {
                coinsService.takeCoins(session.getId(), coinsName, amount);
                return true;
            }
            session.sendTranslation("coins.not_enough", "{coins}", display(session.getLang(), amount - coins, false, coinsName));
            return false;
        }
    }

    /** "150 <name of the coins>"; a price (true) is shown in gold colour, a shortfall (false) in red. */
    public static String display(Lang lang, int amount, boolean price, String coinsName) {
        return (price ? "§6" : "§c") + amount + " " + Message.getTranslation("coins.name." + coinsName, lang);
    }
}
