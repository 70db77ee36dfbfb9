/*
 * Wraps a BedWarsKit as a Content reward given to a player by id. It grants the kit if the player
 * lacks it and, in either case, credits the kit's gold price as coins.
 */
package net.drasavel.hub.service.bedwarsshop.kits;

import net.drasavel.bukkit.api.content.Content;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;
import net.drasavel.hub.service.bedwarsshop.BedWarsShopService;

public class KitContent implements Content {

    private final BedWarsKit kit;

    public KitContent(BedWarsKit kit) {
        this.kit = kit;
    }

    @Override
    public String getKey() {
        return kit.getKeyGui();
    }

    @Override
    public void give(int playerId) {
        // The player must be online with a session; otherwise give throws, naming the content in
        // Lang.RU.
        Session session = Session.getSession(playerId);
        if (session == null) {
            throw new UnsupportedOperationException("player id = " + playerId + " content = " + getName(Lang.RU));
        }

        // The player data is delivered to the callback rather than returned, so everything below
        // runs inside it.
        BedWarsShopService.getInstance().getBedWarsPlayer(session, bedWarsPlayer -> {
            if (bedWarsPlayer.hasKit(kit)) {
                session.sendTranslation("этот_набор_уже_есть", "{silver}", String.valueOf(kit.getPriceGold()));
            } else {
                bedWarsPlayer.giveKit(kit);
                session.sendTranslation("приз_за_находку_кита", "{silver}", String.valueOf(kit.getPriceGold()),
                        "{kit}", kit.getName(session.getLang()));
            }

            // Coins are credited asynchronously under the "minigame" type whether or not the kit
            // was new; the messages show this same amount as {silver}.
            AsyncScheduler.run(() -> {
                BedWarsShopService.getInstance().getCoinsService()
                        .addCoins(session.getId(), "minigame", kit.getPriceGold());
            });
        });
    }

    @Override
    public String getName(Lang lang) {
        // Puts the kit's translated name into the content.kit.wrapper template.
        return Message.getTranslation("content.kit.wrapper", lang, "{kit}", kit.getName(lang));
    }
}
