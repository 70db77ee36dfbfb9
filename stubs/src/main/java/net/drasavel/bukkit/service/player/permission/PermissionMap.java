// Library stand-in: values by permission ("default" holds for everyone). A session gets the greatest value
// among the permissions it holds, else the given default.
package net.drasavel.bukkit.service.player.permission;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.drasavel.bukkit.api.player.Session;

public class PermissionMap<V extends Comparable<V>> {
    private final Map<String, V> values = new ConcurrentHashMap<>();

    public void put(String permission, V value) { values.put(permission, value); }
    public void clear() { values.clear(); }

    public V get(Session session, V def) {
        V best = null;
        for (Map.Entry<String, V> e : values.entrySet()) {
            if ((e.getKey().equals("default") || session.hasPermission(e.getKey())) && (best == null || e.getValue().compareTo(best) > 0)) {
                best = e.getValue();
            }
        }
        return best == null ? def : best;
    }
}
