/*
 * One zero-based level of a perk, with its effect value and silver price. The constructor is
 * package-private, so these objects are built by BedWarsPerk.loadUpgradeSync.
 */
package net.drasavel.hub.service.bedwarsshop.perks;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.core.api.Message;

public class BedWarsPerkUpgrade {
    private final double value;
    private final int priceSilver;
    private final BedWarsPerk perk;
    private final int level;

    BedWarsPerkUpgrade(BedWarsPerk perk, int level, double value, int price) {
        this.priceSilver = price;
        this.value = value;
        this.perk = perk;
        this.level = level;
    }

    public Double getValue() {
        return value;
    }

    public int getPriceSilver() {
        return priceSilver;
    }

    public String getDescription(Session session) {
        // {value} is filled with String.valueOf of the double, so 2 prints as "2.0" and 1.5 as
        // "1.5".
        return Message.getTranslation("perk." + perk.getKey() + ".description", session.getLang(), "{value}", String.valueOf(getValue()));
    }

    public int getLevel() {
        return level;
    }


}
