// Library stand-in: the players' skins (textures values), as they become known (/libs skin).
package net.drasavel.core.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

@Service
public class SkinService {
    private final Map<String, String> skins = new ConcurrentHashMap<>();

    /** The textures value of the player's skin, or null. */
    public String getSkin(String playerName) { return skins.get(playerName); }

    public void setSkin(String playerName, String textures) {
        if (textures == null) skins.remove(playerName);
        else skins.put(playerName, textures);
    }
}
