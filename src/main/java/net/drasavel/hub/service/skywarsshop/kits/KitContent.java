/*
 * Wraps a SkyWarsKit as grantable Content keyed by the kit's GUI key. give resolves the session,
 * fetches the player's SkyWars profile through a callback, grants the kit or reports it is already
 * owned, and in both cases credits the kit's gold price as coins.
 */
package net.drasavel.hub.service.skywarsshop.kits;

import net.drasavel.bukkit.api.content.Content;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;
import net.drasavel.hub.service.skywarsshop.SkyWarsShopService;

public class KitContent implements Content {
    private final SkyWarsKit kit;

    public KitContent(SkyWarsKit kit) {
        this.kit = kit;
    }

    @Override
    public String getKey() {
        return kit.getKeyGui();
    }

    @Override
    public void give(int playerId) {
        Session session = Session.getSession(playerId);
        // Without a session the grant cannot proceed, so it fails with the player id and the
        // Lang.RU content name.
        if (session == null) throw new UnsupportedOperationException("player id = " + playerId + " content = " + getName(Lang.RU));

        final SkyWarsShopService skyWarsShopService = SkyWarsShopService.getInstance();
        skyWarsShopService.getSkyWarsPlayer(session, skyWarsPlayer -> {
            if (skyWarsPlayer.hasKit(kit))
                session.sendTranslation("этот_набор_уже_есть", "{silver}", String.valueOf(kit.getPriceGold()));
            else {
                skyWarsPlayer.giveKit(kit);
                session.sendTranslation("приз_за_находку_кита", "{silver}", String.valueOf(kit.getPriceGold()), "{kit}", kit.getName(session.getLang()));
            }
            // Coins are added on AsyncScheduler under the minigame category whether or not the kit
            // was new, so an owned kit still pays out its price.
            AsyncScheduler.run(() -> {
                skyWarsShopService.getCoinsService().addCoins(session.getId(), "minigame", kit.getPriceGold());
            });
        });
    }

    @Override
    public String getName(Lang lang) {
        return Message.getTranslation("content.kit.wrapper", lang, "{kit}", kit.getName(lang));
    }
}
