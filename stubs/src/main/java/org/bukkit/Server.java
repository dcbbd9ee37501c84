// Stand-in of the server: worlds, players, plug-ins, events, tasks and the main scoreboard, answered by one object.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.advancement.Advancement;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerAdvancementDoneEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.Scoreboard;
import org.yaml.snakeyaml.Yaml;

public final class Server implements CommandSender {
    private final File folder;
    private final List<World> worlds = new ArrayList<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, Object> permissionDefaults = new HashMap<>();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
    // Each task's next due tick and its period.
    private final List<Map.Entry<Runnable, long[]>> tasks = new ArrayList<>();
    private final Scoreboard mainScoreboard = new Scoreboard();
    private final List<String> messages = new ArrayList<>();
    private long currentTick;

    public Server(File folder) {
        this.folder = folder;
        // Each new server replaces the static one here, whereas Bukkit refuses to set its server a
        // second time.
        Bukkit.setServer(this);
        worlds.add(new World("world"));
    }

    // Loads a plug-in from a jar or a classes folder holding plugin.yml, and enables it.
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin(File source) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {source.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        Map<String, Map<String, Object>> permissions =
                (Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of());
        permissions.forEach((node, permission) -> permissionDefaults.put(node, permission.get("default")));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(description, new File(folder, "plugins/" + description.get("name")), loader);
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
        plugins.clear();
        handlers.clear();
        tasks.clear();
    }

    // Without an operator, a player holds only the nodes whose plugin.yml default is true.
    public boolean isGrantedByDefault(String node) {
        // A plugin.yml default of "not op" grants nothing here, though Bukkit gives such nodes to
        // non-operators.
        return Boolean.TRUE.equals(permissionDefaults.get(node));
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only public handler methods are found, and handlers run in registration order without
        // Bukkit's priorities.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(Map.entry(listener, method));
            }
        }
    }

    public <T> T callEvent(T event) {
        for (Map.Entry<Listener, Method> handler : List.copyOf(handlers)) {
            if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.getValue().invoke(handler.getKey(), event);
                } catch (ReflectiveOperationException e) {
                    // A failing handler stops the event here, whereas Bukkit logs the error and
                    // goes on to the other handlers.
                    throw new IllegalStateException(e);
                }
            }
        }
        return event;
    }

    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delayTicks, long periodTicks) {
        // Returns no task to cancel, unlike Bukkit's scheduler; only stop removes it.
        tasks.add(Map.entry(task, new long[] {currentTick + delayTicks, periodTicks}));
    }

    // One server tick, a twentieth of a second: runs every task that is due.
    public void tick() {
        currentTick++;
        for (Map.Entry<Runnable, long[]> task : List.copyOf(tasks)) {
            if (task.getValue()[0] <= currentTick) {
                task.getValue()[0] += task.getValue()[1];
                task.getKey().run();
            }
        }
    }

    public Collection<Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    public Player getPlayerExact(String name) {
        return players.get(name);
    }

    public void broadcastMessage(String message) {
        for (Player player : getOnlinePlayers()) {
            player.sendMessage(message);
        }
        sendMessage(message);
    }

    public Scoreboard getMainScoreboard() {
        return mainScoreboard;
    }

    public List<World> getWorlds() {
        return List.copyOf(worlds);
    }

    public World getWorld(String name) {
        return worlds.stream().filter(world -> world.getName().equals(name)).findFirst().orElse(null);
    }

    public World loadWorld(String name) {
        World world = new World(name);
        worlds.add(world);
        callEvent(new WorldLoadEvent(world));
        return world;
    }

    public PlayerJoinEvent join(String name) {
        // Every join starts at the first world's spawn, where a real server restores the player's
        // saved place.
        Player player = new Player(name, worlds.get(0).getSpawnLocation());
        players.put(name, player);
        PlayerJoinEvent event = callEvent(new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game"));
        broadcastIfSet(event.getJoinMessage());
        return event;
    }

    public PlayerQuitEvent quit(Player player) {
        PlayerQuitEvent event = callEvent(new PlayerQuitEvent(player, ChatColor.YELLOW + player.getName() + " left the game"));
        players.remove(player.getName());
        player.remove();
        broadcastIfSet(event.getQuitMessage());
        return event;
    }

    public PlayerDeathEvent die(Player player, Player killer) {
        player.setKiller(killer);
        String message = player.getName() + (killer == null ? " died" : " was slain by " + killer.getName());
        PlayerDeathEvent event = callEvent(new PlayerDeathEvent(player, message));
        broadcastIfSet(event.getDeathMessage());
        return event;
    }

    // The server's own announcement follows, where the advancement and the game rule allow it.
    public void advance(Player player, String key, boolean announce) {
        callEvent(new PlayerAdvancementDoneEvent(player, new Advancement(new NamespacedKey(key), () -> announce)));
        if (announce && player.getWorld().getGameRuleValue(GameRule.ANNOUNCE_ADVANCEMENTS)) {
            broadcastMessage(player.getDisplayName() + " has made the advancement [" + key + "]");
        }
    }

    private void broadcastIfSet(String message) {
        if (message != null) {
            broadcastMessage(message);
        }
    }

    // A command line without its '/', such as "nick set me Bob".
    public void dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ");
        // Names match with their case here, whereas Bukkit lowercases the command label first.
        PluginCommand command = findCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    // A trailing space starts a new, empty word to complete.
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = findCommand(words[0]);
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private PluginCommand findCommand(String name) {
        for (JavaPlugin plugin : plugins) {
            PluginCommand command = plugin.getCommand(name);
            if (command != null) {
                return command;
            }
        }
        return null;
    }

    // The console has every permission and prints what it receives.
    @Override
    public boolean hasPermission(String node) {
        return true;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println(message);
    }

    public List<String> getMessages() {
        return messages;
    }
}
