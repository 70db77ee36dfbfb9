// Library stand-in: something the library can grant a player (crate rewards, finds...).
package net.drasavel.bukkit.api.content;

import net.drasavel.core.api.Lang;

public interface Content {
    String getKey();

    String getName(Lang lang);

    void give(int playerId);
}
