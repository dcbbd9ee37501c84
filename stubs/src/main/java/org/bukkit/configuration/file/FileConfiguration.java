// Stand-in of the server API: a plug-in's config.yml, read with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class FileConfiguration {
    private final Object root;

    public FileConfiguration(Path file) throws IOException {
        if (!Files.isRegularFile(file)) {
            root = null;
            return;
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            root = new Yaml().load(reader);
        }
    }

    // Follows a dotted path such as "toggles.joinMessage.enabled" through the nested sections.
    public boolean getBoolean(String path, boolean def) {
        Object node = root;
        for (String part : path.split("\\.")) {
            node = node instanceof Map<?, ?> section ? section.get(part) : null;
        }
        return node instanceof Boolean value ? value : def;
    }
}
