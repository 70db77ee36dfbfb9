// Library stand-in: counts the uses of a feature as the player's statistic feature.<name>.
package net.drasavel.bukkit.service.statistic.featurestatistic;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.StatisticService;

import net.drasavel.bukkit.LibsPlugin;

public final class Statistic {
    private Statistic() {
    }

    public static void sendFeatureStatistic(Session session, String feature) {
        StatisticService statistics = LibsPlugin.getInstance().getContext().getBean(StatisticService.class);
        AsyncScheduler.run(() -> statistics.addStatistic(session.getId(), "feature." + feature, 1));
    }
}
