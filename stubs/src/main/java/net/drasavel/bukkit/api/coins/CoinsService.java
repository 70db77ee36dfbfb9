// Library stand-in: the players' balances per coin name ("gold", "minigame"), kept in memory.
package net.drasavel.bukkit.api.coins;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.drasavel.bukkit.util.Scheduler;

import org.bukkit.Bukkit;
import org.springframework.stereotype.Service;

@Service
public class CoinsService {
    private final Map<String, Integer> balances = new ConcurrentHashMap<>();

    public int getCoins(int playerId, String coinsName) {
        return balances.getOrDefault(playerId + ":" + coinsName, 0);
    }

    public void takeCoins(int playerId, String coinsName, int amount) { addCoins(playerId, coinsName, -amount); }

    public void addCoins(int playerId, String coinsName, int amount) {
        int coins = balances.merge(playerId + ":" + coinsName, amount, Integer::sum);
        Scheduler.run(() -> Bukkit.getPluginManager().callEvent(new CoinsChangeEvent(playerId, coinsName, coins)));
    }
}
