// Library stand-in: translations read from lang/<lang>.yml in LibsPlugin's data folder (flat or nested
// keys). Placeholder pairs are replaced literally; a key with no text renders as the key followed by its
// pairs ("key {price}=100"), so computed values stay visible.
package net.drasavel.core.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class Message {
    private static final Map<Lang, Map<String, String>> texts = new EnumMap<>(Lang.class);
    private static Lang defaultLang = Lang.RU;

    private Message() {
    }

    public static synchronized void load(File folder, Lang defaultLanguage) throws IOException {
        defaultLang = defaultLanguage;
        texts.clear();
        for (Lang lang : Lang.values()) {
            Map<String, String> map = new HashMap<>();
            File file = new File(folder, lang.name().toLowerCase(Locale.ROOT) + ".yml");
            if (file.isFile()) {
                try (InputStream in = new FileInputStream(file)) {
                    Object root = new Yaml().load(in);
                    if (root instanceof Map) flatten("", (Map<?, ?>) root, map);
                }
            }
            texts.put(lang, map);
        }
    }

    private static void flatten(String prefix, Map<?, ?> from, Map<String, String> into) {
        from.forEach((k, v) -> {
            if (v instanceof Map) flatten(prefix + k + ".", (Map<?, ?>) v, into);
            else into.put(prefix + k, String.valueOf(v));
        });
    }

    public static Lang getDefaultLang() { return defaultLang; }

    public static synchronized boolean contains(String key, Lang lang) {
        return texts.getOrDefault(lang, Map.of()).containsKey(key);
    }

    public static synchronized String getTranslation(String key, Lang lang, String... placeholderPairs) {
        String text = texts.getOrDefault(lang, Map.of()).get(key);
        if (text == null) {
            StringBuilder shown = new StringBuilder(key);
            for (int i = 0; i + 1 < placeholderPairs.length; i += 2) {
                shown.append(' ').append(placeholderPairs[i]).append('=').append(placeholderPairs[i + 1]);
            }
            return shown.toString();
        }
        for (int i = 0; i + 1 < placeholderPairs.length; i += 2) {
            text = text.replace(placeholderPairs[i], placeholderPairs[i + 1]);
        }
        return text;
    }
}
