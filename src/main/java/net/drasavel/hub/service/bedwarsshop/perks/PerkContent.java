/*
 * Wraps a perk as a Content reward that is given by player id. give finds the player's session and
 * passes a callback to getBedWarsPlayer. In that callback a perk the player lacks is granted,
 * while an owned one only triggers a notice. In both cases the perk's gold price is credited as
 * "minigame" coins through AsyncScheduler.
 */
package net.drasavel.hub.service.bedwarsshop.perks;

import net.drasavel.bukkit.api.content.Content;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;
import net.drasavel.hub.service.bedwarsshop.BedWarsShopService;

public class PerkContent implements Content {
    private final BedWarsPerk perk;

    public PerkContent(BedWarsPerk perk) {
        this.perk = perk;
    }

    public String getKey() {
        return perk.getKeyGui();
    }
    public void give(int playerId) {
        Session session = Session.getSession(playerId);
        // A player without a session makes give throw, so neither the perk nor coins are given.
        if (session == null) {
            throw new UnsupportedOperationException("player id = "+playerId+" content = "+getName(Lang.RU));
        }
        BedWarsShopService bedWarsShopService = BedWarsShopService.getInstance();
        bedWarsShopService.getBedWarsPlayer(session, bedWarsPlayer -> {
            if (bedWarsPlayer.hasPerk(perk)) {
                // A duplicate find still pays out. The message shows the gold price under the
                // {silver} placeholder.
                session.sendTranslation("этот_перк_уже_есть", "{silver}", String.valueOf(perk.getPriceGold()));
            }else {
                bedWarsPlayer.givePerk(perk);
                session.sendTranslation("приз_за_находку_перка", "{silver}", String.valueOf(perk.getPriceGold()), "{perk}", perk.getName(session));
            }
            // Runs for both branches, so the coin credit happens whether or not the perk was new.
            AsyncScheduler.run(() -> bedWarsShopService.getCoinsService().addCoins(session.getId(), "minigame", perk.getPriceGold()));
        });
    }


    @Override
    public String getName(Lang lang) {
        return Message.getTranslation("content.perk.wrapper", lang,"{perk}", perk.getName(lang));
    }


}
