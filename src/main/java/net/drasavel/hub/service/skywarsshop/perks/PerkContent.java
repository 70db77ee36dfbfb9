/*
 * Turns a perk into a reward that can be given to a player by id. It looks up the session, then
 * fetches the player's shop record asynchronously and either unlocks the perk or only reports that
 * it is already owned. In both branches the player is then credited the perk's gold price in
 * "minigame" coins.
 */
package net.drasavel.hub.service.skywarsshop.perks;

import net.drasavel.bukkit.api.content.Content;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;
import net.drasavel.hub.service.skywarsshop.SkyWarsShopService;

public class PerkContent implements Content {

    private final SkyWarsPerk perk;

    public PerkContent(SkyWarsPerk perk) {
        this.perk = perk;
    }

    @Override
    public String getKey() {
        return perk.getKeyGui();
    }

    @Override
    public void give(int playerId) {
        Session session = Session.getSession(playerId);
        // A missing session aborts the grant; the message names the content through its Russian
        // translation so the failing perk can be identified.
        if (session == null)
            throw new UnsupportedOperationException("player id = " + playerId + " content = " + getName(Lang.RU));

        SkyWarsShopService skyWarsShopService = SkyWarsShopService.getInstance();

        // The owned check and the grant happen together inside the callback, once the player's
        // shop record is available.
        skyWarsShopService.getSkyWarsPlayer(session, skyWarsPlayer -> {
            if (skyWarsPlayer.hasPerk(perk))
                session.sendTranslation("этот_перк_уже_есть", "{silver}", String.valueOf(perk.getPriceGold()));
            else {
                skyWarsPlayer.givePerk(perk);
                session.sendTranslation("приз_за_находку_перка", "{silver}", String.valueOf(perk.getPriceGold()), "{perk}", perk.getName(session));
            }
            // Sits outside the if/else, so the coin credit is paid whether the perk was new or a
            // duplicate, and it is added on a separate async task.
            AsyncScheduler.run(() -> skyWarsShopService.getCoinsService().addCoins(session.getId(), "minigame", perk.getPriceGold()));
        });
    }

    @Override
    public String getName(Lang lang) {
        return Message.getTranslation("content.perk.wrapper", lang, "{perk}", perk.getName(lang));
    }
}
