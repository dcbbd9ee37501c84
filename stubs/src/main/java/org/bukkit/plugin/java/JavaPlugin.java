// Stand-in of the server API: the base of a plug-in, set up by the server from its plugin.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private File dataFolder;
    private URLClassLoader loader;
    private FileConfiguration config;

    // Called by the server once it has created the main class, before onEnable.
    public final void init(Map<String, Object> description, File folder, URLClassLoader classLoader) {
        dataFolder = folder;
        loader = classLoader;
        for (Object name : ((Map<?, ?>) description.getOrDefault("commands", Map.of())).keySet()) {
            commands.put((String) name, new PluginCommand());
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    // Copies the jar's config.yml into the data folder unless one is there already.
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        URL resource = loader.findResource("config.yml");
        if (file.exists() || resource == null) {
            return;
        }
        try (InputStream in = resource.openStream()) {
            Files.createDirectories(dataFolder.toPath());
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        try {
            config = new FileConfiguration(new File(dataFolder, "config.yml").toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
