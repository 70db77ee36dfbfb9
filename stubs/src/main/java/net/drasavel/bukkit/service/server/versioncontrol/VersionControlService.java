// Library stand-in: reads a plug-in's changelog ("# version" lines, each followed by its changes) and
// keeps it per name.
package net.drasavel.bukkit.service.server.versioncontrol;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Material;

public final class VersionControlService {
    private static final Logger log = Logger.getLogger("VersionControlService");

    private VersionControlService() {
    }

    public static void parseChanges(String name, Material icon, InputStream changelog) throws IOException {
        Map<String, List<String>> versions = new LinkedHashMap<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(changelog, StandardCharsets.UTF_8))) {
            List<String> current = null;
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith("#")) versions.put(line.substring(1).trim(), current = new ArrayList<>());
                else if (!line.isBlank() && current != null) current.add(line.trim());
            }
        }
        log.info("Changelog of " + name + ": " + versions.keySet());
    }
}
