/*
 * One upgrade tier of a perk: its level, which equals its index in the perk's list, its numeric
 * values, and its silver and gold prices. Only code in this package can create it, and
 * SkyWarsPerk.loadUpgradeSync does so.
 */
package net.drasavel.hub.service.skywarsshop.perks;

import java.util.List;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.core.api.Message;

public class SkyWarsPerkUpgrade {

    private final List<Double> value;
    private final int priceSilver;
    private final int priceGold;

    private final SkyWarsPerk perk;
    private final int level;

    SkyWarsPerkUpgrade(SkyWarsPerk perk, int level, List<Double> value, int priceSilver, int priceGold) {
        this.priceSilver = priceSilver;
        this.priceGold = priceGold;
        this.value = value;
        this.perk = perk;
        this.level = level;
    }

    public List<Double> getValue() {
        return value;
    }

    public int getPriceSilver() {
        return priceSilver;
    }

    public int getPriceGold() {
        return priceGold;
    }

    public String getDescription(Session session) {
        // The key uses the "perk." prefix, while perk names use "перк.". {perkValue} receives the
        // list's toString form, for example "[1.5, 3.0]".
        return Message.getTranslation("perk." + perk.getKey() + ".description", session.getLang(), "{perkValue}", String.valueOf(getValue()));
    }

    public int getLevel() {
        return level;
    }
}
