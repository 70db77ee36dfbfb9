// Library stand-in: the registry of grantable contents, by key; a later registration of a key replaces it.
package net.drasavel.bukkit.api.content;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

@Service
public class ContentService {
    private final Map<String, Content> contents = new ConcurrentHashMap<>();

    public void registerContent(Content content) { contents.put(content.getKey(), content); }
    public void unregisterContent(String key) { contents.remove(key); }
    public Content getContent(String key) { return contents.get(key); }
}
