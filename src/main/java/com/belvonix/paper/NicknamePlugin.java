/*
 * Keeps one nickname per player UUID, stores it in a JSON file in the plugin's data folder, and
 * shows it as the display name, tab-list name and, if enabled, a floating armor-stand label. The
 * vanilla name tag is hidden through a per-player scoreboard team. Join, leave, death and
 * advancement messages are rewritten to use the nickname, and the /nick command sets, clears,
 * lists, queries and reloads. The rawByUuid map is the shared state: commands and events change it
 * and call save, then applyNickname rebuilds each player's visible state from it. A repeating task
 * moves the labels after their players.
 */
package com.belvonix.paper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.advancement.Advancement;
import org.bukkit.advancement.AdvancementDisplay;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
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
import org.bukkit.scoreboard.Team;

public final class NicknamePlugin extends JavaPlugin implements Listener, TabExecutor {
    /**
     * HTML escaping is off, so characters such as '&' in color codes are written to the JSON file
     * as typed, not as unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * The TypeToken keeps the generic type, so Gson reads the JSON object into a Map of String to
     * String.
     */
    private static final Type MAP_TYPE = new TypeToken<Map<String, String>>() {}.getType();
    /**
     * Counts every character of the raw text, color codes included, so "&cBob" uses 5 of the 48.
     */
    private static final int MAX_LENGTH = 48;
    private static final String TEAM_PREFIX = "nick_";

    /**
     * Holds the normalized raw nickname with '&' codes not yet translated; the colored form is
     * derived on each use.
     */
    private final Map<UUID, String> rawByUuid = new ConcurrentHashMap<>();
    /**
     * One label stand per player whose nickname is shown above the head; entries leave on quit, on
     * reset, when nametags are off and on disable.
     */
    private final Map<UUID, ArmorStand> holograms = new ConcurrentHashMap<>();
    /**
     * Null until createStorage runs; load and save do nothing while it is null.
     */
    private Path dataFile;

    /**
     * The toggles are filled by reloadConfigValues and default to true when a key is missing.
     */
    private boolean persistNicknameOnRejoin;
    private boolean joinMessageEnabled;
    private boolean leaveMessageEnabled;
    private boolean formerlyKnownInJoinLeave;
    private boolean deathMessageEnabled;
    private boolean advancementMessageEnabled;
    private boolean ignoreRecipeAdvancements;
    private boolean nicknameNametagEnabled;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        reloadConfigValues();
        // createStorage must run before load, because load returns with an empty map while
        // dataFile is still null.
        createStorage();
        load();

        PluginCommand nickCmd = getCommand("nick");
        if (nickCmd != null) {
            nickCmd.setExecutor(this);
            nickCmd.setTabCompleter(this);
        }

        Bukkit.getPluginManager().registerEvents(this, this);

        // Players already online when the plugin enables get their stored nickname at once.
        for (Player player : Bukkit.getOnlinePlayers()) {
            applyNickname(player);
        }

        // Vanilla announcements are turned off so the plugin's own nickname-based advancement
        // message is the only one shown, while that message is on.
        if (advancementMessageEnabled) {
            disableVanillaAdvancementBroadcasts();
        }
        // The first run is after 1 tick and then every 2 ticks, about ten times a second at 20
        // ticks per second.
        Bukkit.getScheduler().runTaskTimer(this, this::tickHolograms, 1L, 2L);
    }

    @Override
    public void onDisable() {
        // Label stands are live entities in the world, so they are removed here.
        for (ArmorStand stand : holograms.values()) {
            stand.remove();
        }
        holograms.clear();
        save();
        // Worlds keep the game rule, so it is given back.
        if (advancementMessageEnabled) {
            for (World world : Bukkit.getWorlds()) {
                setAnnounceAdvancements(world, true);
            }
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // With persistence off, a nickname still in the file from an earlier session is dropped on
        // join as well; the file is rewritten only if one was removed.
        if (!persistNicknameOnRejoin) {
            if (rawByUuid.remove(player.getUniqueId()) != null) {
                save();
            }
        }
        // The nickname is applied before the join message is built, so the message reads the same
        // map state.
        applyNickname(player);
        if (joinMessageEnabled) {
            event.setJoinMessage(buildJoinLeaveMessage(player, true));
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        if (leaveMessageEnabled) {
            // Capture display name before we clear the nickname.
            event.setQuitMessage(buildJoinLeaveMessage(player, false));
        }

        // This runs after the quit message is built, because buildJoinLeaveMessage reads the
        // nickname from the map.
        if (!persistNicknameOnRejoin) {
            if (rawByUuid.remove(player.getUniqueId()) != null) {
                save();
            }
        }
        removeHologram(player.getUniqueId());
    }

    @EventHandler
    public void onWorldLoad(WorldLoadEvent event) {
        // Worlds loaded after enable also get their vanilla advancement announcements switched
        // off, while the plugin's own message is on.
        if (advancementMessageEnabled) {
            setAnnounceAdvancements(event.getWorld(), false);
        }
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        if (!deathMessageEnabled) {
            return;
        }
        String msg = event.getDeathMessage();
        Player victim = event.getEntity();
        // A null death message means none is shown, so there is nothing to rewrite.
        if (msg == null) {
            return;
        }
        // The victim's name is replaced first, then the killer's; each replacement swaps every
        // occurrence of the account name, e.g. "Steve was slain by Alex" with Steve as "&aBob"
        // becomes "Bob was slain by Alex".
        msg = replaceNameWithNickname(msg, victim);
        Player killer = victim.getKiller();
        if (killer != null) {
            msg = replaceNameWithNickname(msg, killer);
        }
        event.setDeathMessage(msg);
    }

    @EventHandler
    public void onAdvancement(PlayerAdvancementDoneEvent event) {
        if (!advancementMessageEnabled) {
            return;
        }
        boolean recipe = isRecipeAdvancement(event.getAdvancement());
        // When recipe advancements are not ignored they skip the display check below and are
        // always broadcast.
        if (ignoreRecipeAdvancements && recipe) {
            return;
        }
        // Others are told only as vanilla would, which skips roots and technical ones.
        AdvancementDisplay display = event.getAdvancement().getDisplay();
        if (!recipe && (display == null || !display.shouldAnnounceChat())) {
            return;
        }

        Player player = event.getPlayer();
        String nick = visibleName(player);
        // The title comes from the advancement key rather than the display title, e.g.
        // "story/mine_stone" gives "mine stone".
        String title = friendlyAdvancementName(event.getAdvancement());
        Bukkit.broadcastMessage(ChatColor.GRAY + nick + " has made the advancement [" + title + "]");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Every branch returns true, so Bukkit never prints the command's usage text on its own.
        if (args.length == 0) {
            sender.sendMessage(ChatColor.YELLOW + "Usage: /nick set|clear|reload|list|query");
            return true;
        }

        switch (args[0].toLowerCase()) {
            case "set" -> {
                return handleSet(sender, args);
            }
            case "clear" -> {
                return handleClear(sender, args);
            }
            case "reload" -> {
                return handleReload(sender);
            }
            case "list" -> {
                return handleList(sender);
            }
            case "query" -> {
                return handleQuery(sender, args);
            }
            default -> {
                sender.sendMessage(ChatColor.RED + "Unknown subcommand.");
                return true;
            }
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            // Only the subcommand position is completed, and the list is not filtered by what was
            // typed.
            return List.of("set", "clear", "reload", "list", "query");
        }
        return List.of();
    }

    private boolean handleSet(CommandSender sender, String[] args) {
        if (args.length < 3) {
            sender.sendMessage(ChatColor.RED + "Usage: /nick set <me|player> <nickname...>");
            return true;
        }

        // The literal "me" always means the sender and is checked before any player lookup.
        if ("me".equalsIgnoreCase(args[1])) {
            if (!(sender instanceof Player player)) {
                sender.sendMessage(ChatColor.RED + "Console cannot use set me.");
                return true;
            }
            if (!sender.hasPermission("nickname.set.self")) {
                sender.sendMessage(ChatColor.RED + "No permission.");
                return true;
            }
            // The nickname is every argument from index 2 joined by spaces, e.g. "/nick set me
            // &aDark Knight" gives "&aDark Knight".
            return setFor(sender, player, joinTail(args, 2));
        }

        if (!sender.hasPermission("nickname.set.other")) {
            sender.sendMessage(ChatColor.RED + "No permission.");
            return true;
        }
        // Only online players can be found here.
        Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Player not found.");
            return true;
        }
        return setFor(sender, target, joinTail(args, 2));
    }

    private boolean setFor(CommandSender sender, Player target, String rawInput) {
        String normalized = validateAndNormalize(rawInput);
        if (normalized == null) {
            sender.sendMessage(ChatColor.RED + "Invalid nickname.");
            return true;
        }
        // The map is updated before applyNickname runs, because applyNickname reads the new value
        // from it.
        rawByUuid.put(target.getUniqueId(), normalized);
        save();
        applyNickname(target);
        sender.sendMessage(ChatColor.GREEN + "Nickname set for " + target.getName());
        return true;
    }

    private boolean handleClear(CommandSender sender, String[] args) {
        // Plain "/nick clear" targets the sender; any arguments after the player name are ignored.
        if (args.length == 1) {
            if (!(sender instanceof Player player)) {
                sender.sendMessage(ChatColor.RED + "Console must specify a player.");
                return true;
            }
            if (!sender.hasPermission("nickname.clear.self")) {
                sender.sendMessage(ChatColor.RED + "No permission.");
                return true;
            }
            clearFor(player);
            sender.sendMessage(ChatColor.GREEN + "Nickname cleared.");
            return true;
        }

        if (!sender.hasPermission("nickname.clear.other")) {
            sender.sendMessage(ChatColor.RED + "No permission.");
            return true;
        }
        Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Player not found.");
            return true;
        }
        clearFor(target);
        sender.sendMessage(ChatColor.GREEN + "Nickname cleared for " + target.getName());
        return true;
    }

    private void clearFor(Player player) {
        // Removing a missing entry does nothing, but the file is still saved and the player is
        // reset.
        rawByUuid.remove(player.getUniqueId());
        save();
        applyNickname(player);
    }

    private boolean handleReload(CommandSender sender) {
        if (!sender.hasPermission("nickname.reload")) {
            sender.sendMessage(ChatColor.RED + "No permission.");
            return true;
        }
        // load clears the map and rebuilds it from the file, so an absent file leaves no
        // nicknames.
        load();
        reloadConfig();
        // The old toggle is kept before reloadConfigValues overwrites it.
        boolean pluginAnnounced = advancementMessageEnabled;
        reloadConfigValues();
        // A changed toggle gives vanilla announcements back, or takes them.
        if (pluginAnnounced != advancementMessageEnabled) {
            for (World world : Bukkit.getWorlds()) {
                // The game rule is set to the old toggle: on to off gives true so vanilla
                // announces again, and off to on gives false so it stops.
                setAnnounceAdvancements(world, pluginAnnounced);
            }
        }
        // Reapplying makes a changed nametag toggle and reloaded names take effect for everyone
        // online.
        for (Player player : Bukkit.getOnlinePlayers()) {
            applyNickname(player);
        }
        sender.sendMessage(ChatColor.GREEN + "Nicknames and config reloaded.");
        return true;
    }

    private boolean handleList(CommandSender sender) {
        if (!sender.hasPermission("nickname.list")) {
            sender.sendMessage(ChatColor.RED + "No permission.");
            return true;
        }
        if (rawByUuid.isEmpty()) {
            sender.sendMessage(ChatColor.YELLOW + "No nicknames stored.");
            return true;
        }
        // The entries are copied into a snapshot before the loop; the raw text is sent with its
        // '&' codes untranslated.
        for (Map.Entry<UUID, String> e : new LinkedHashMap<>(rawByUuid).entrySet()) {
            sender.sendMessage(e.getKey() + " -> " + e.getValue());
        }
        return true;
    }

    private boolean handleQuery(CommandSender sender, String[] args) {
        if (!sender.hasPermission("nickname.query")) {
            sender.sendMessage(ChatColor.RED + "No permission.");
            return true;
        }
        if (args.length < 2) {
            sender.sendMessage(ChatColor.RED + "Usage: /nick query <player>");
            return true;
        }
        Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Player not found.");
            return true;
        }
        String raw = rawByUuid.get(target.getUniqueId());
        if (raw == null) {
            sender.sendMessage(ChatColor.YELLOW + "No nickname for " + target.getName());
        } else {
            // The raw string is shown so the '&' codes can be read as stored.
            sender.sendMessage(ChatColor.GREEN + target.getName() + " raw: " + raw);
        }
        return true;
    }

    private void applyNickname(Player player) {
        String raw = rawByUuid.get(player.getUniqueId());
        if (raw == null) {
            resetPlayerIdentity(player);
            return;
        }

        // '&' codes become section-sign color codes, e.g. "&cRed" becomes "Red" in red.
        String rendered = ChatColor.translateAlternateColorCodes('&', raw);
        // With the label on, the vanilla tag is hidden so only the stand's name shows; with it
        // off, the team is left and any stand removed.
        if (nicknameNametagEnabled) {
            hideVanillaNameTag(player);
            ensureHologram(player, rendered);
        } else {
            showVanillaNameTag(player);
            removeHologram(player.getUniqueId());
        }

        player.setDisplayName(rendered);
        player.setPlayerListName(rendered);
    }

    /**
     * Used when a player has no nickname: it leaves the hiding team, restores the account name and
     * removes the stand.
     */
    private void resetPlayerIdentity(Player player) {
        showVanillaNameTag(player);
        player.setDisplayName(player.getName());
        player.setPlayerListName(player.getName());
        removeHologram(player.getUniqueId());
    }

    private void hideVanillaNameTag(Player player) {
        Scoreboard board = Bukkit.getScoreboardManager().getMainScoreboard();
        // The team name is "nick_" plus the first 12 hex digits of the UUID, so each player gets
        // their own team.
        String teamName = TEAM_PREFIX + shortId(player.getUniqueId());
        Team team = board.getTeam(teamName);
        if (team == null) {
            team = board.registerNewTeam(teamName);
        }
        // The option is set on every call, so an existing team is brought back to hidden too.
        team.setOption(Team.Option.NAME_TAG_VISIBILITY, Team.OptionStatus.NEVER);
        if (!team.hasEntry(player.getName())) {
            team.addEntry(player.getName());
        }
    }

    private void showVanillaNameTag(Player player) {
        Scoreboard board = Bukkit.getScoreboardManager().getMainScoreboard();
        String teamName = TEAM_PREFIX + shortId(player.getUniqueId());
        Team team = board.getTeam(teamName);
        if (team == null) {
            return;
        }
        team.removeEntry(player.getName());
        // An empty team is unregistered so that teams of reset players don't build up on the main
        // scoreboard.
        if (team.getEntries().isEmpty()) {
            team.unregister();
        }
    }

    private void ensureHologram(Player player, String rendered) {
        ArmorStand stand = holograms.get(player.getUniqueId());
        Location targetLoc = hologramLocation(player);
        // A stand is rebuilt when none exists, it has died, or the player is now in another world.
        if (stand == null || stand.isDead() || !stand.getWorld().equals(player.getWorld())) {
            if (stand != null) {
                stand.remove();
            }
            stand = (ArmorStand) player.getWorld().spawnEntity(targetLoc, EntityType.ARMOR_STAND);
            stand.setInvisible(true);
            // A marker stand has no hitbox, and invisibility leaves only its custom name in view.
            stand.setMarker(true);
            stand.setGravity(false);
            stand.setCanPickupItems(false);
            stand.setCollidable(false);
            holograms.put(player.getUniqueId(), stand);
        }
        // The stand is moved and renamed on each call, so a renamed nickname updates an existing
        // stand.
        stand.teleport(targetLoc);
        stand.setCustomName(rendered);
        stand.setCustomNameVisible(true);
    }

    /**
     * This only moves stands; a stand that died or stayed in another world is rebuilt only at the
     * next applyNickname.
     */
    private void tickHolograms() {
        if (!nicknameNametagEnabled) {
            return;
        }
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (!rawByUuid.containsKey(player.getUniqueId())) {
                continue;
            }
            ArmorStand stand = holograms.get(player.getUniqueId());
            if (stand != null && !stand.isDead()) {
                stand.teleport(hologramLocation(player));
            }
        }
    }

    private Location hologramLocation(Player player) {
        // getLocation returns a new Location, so add changes only this copy; the label sits 2
        // blocks above the feet.
        return player.getLocation().add(0.0, 2.0, 0.0);
    }

    private void removeHologram(UUID uuid) {
        ArmorStand stand = holograms.remove(uuid);
        if (stand != null) {
            stand.remove();
        }
    }

    private void createStorage() {
        // mkdirs runs only when the folder is missing; if it fails, the exception aborts enabling.
        if (!getDataFolder().exists() && !getDataFolder().mkdirs()) {
            throw new RuntimeException("Could not create plugin data folder");
        }
        dataFile = getDataFolder().toPath().resolve("nicknames.json");
    }

    private void load() {
        rawByUuid.clear();
        if (dataFile == null || !Files.isRegularFile(dataFile)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(dataFile)) {
            // Gson returns null for an empty file, which leaves the map empty.
            Map<String, String> fromJson = GSON.fromJson(reader, MAP_TYPE);
            if (fromJson == null) {
                return;
            }
            for (Map.Entry<String, String> e : fromJson.entrySet()) {
                try {
                    // A key that is not a UUID throws IllegalArgumentException and that entry is
                    // skipped; values are normalized again, so invalid ones are dropped and long
                    // ones cut to 48.
                    UUID id = UUID.fromString(e.getKey());
                    String normalized = validateAndNormalize(e.getValue());
                    if (normalized != null) {
                        rawByUuid.put(id, normalized);
                    }
                } catch (IllegalArgumentException ignored) {
                }
            }
        } catch (IOException e) {
            // Read errors are rethrown unchecked, which stops onEnable or the reload command.
            throw new RuntimeException("Failed to load nicknames.json", e);
        }
    }

    private void save() {
        if (dataFile == null) {
            return;
        }
        // UUID keys become strings, and the whole file is rewritten on each save.
        Map<String, String> serializable = new LinkedHashMap<>();
        for (Map.Entry<UUID, String> e : rawByUuid.entrySet()) {
            serializable.put(e.getKey().toString(), e.getValue());
        }
        // newBufferedWriter with no options truncates the existing file before writing.
        try (Writer writer = Files.newBufferedWriter(dataFile)) {
            GSON.toJson(serializable, writer);
        } catch (IOException e) {
            throw new RuntimeException("Failed to save nicknames.json", e);
        }
    }

    private static String validateAndNormalize(String input) {
        if (input == null) {
            return null;
        }
        // Steps: trim, reject empty, cut to 48 characters, then reject the whole name if any kept
        // character is a control code, e.g. "  &aBob  " gives "&aBob".
        String trimmed = input.trim();
        if (trimmed.isEmpty()) {
            return null;
        }
        if (trimmed.length() > MAX_LENGTH) {
            trimmed = trimmed.substring(0, MAX_LENGTH);
        }
        for (int i = 0; i < trimmed.length(); i++) {
            char c = trimmed.charAt(i);
            if (c <= 31 || c == 127) {
                return null;
            }
        }
        return trimmed;
    }

    /**
     * Arguments from index from onward are joined by single spaces; if from is past the end, the
     * result is empty.
     */
    private static String joinTail(String[] args, int from) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < args.length; i++) {
            if (i > from) {
                sb.append(' ');
            }
            sb.append(args[i]);
        }
        return sb.toString();
    }

    /**
     * A 36-character UUID loses its 4 dashes to give 32 hex digits, of which the first 12 are
     * kept.
     */
    private static String shortId(UUID uuid) {
        String s = uuid.toString().replace("-", "");
        return s.substring(0, Math.min(12, s.length()));
    }

    private void disableVanillaAdvancementBroadcasts() {
        for (World world : Bukkit.getWorlds()) {
            setAnnounceAdvancements(world, false);
        }
    }

    /**
     * Sets the rule on the given world only, so each world needs its own call.
     */
    private void setAnnounceAdvancements(World world, boolean enabled) {
        world.setGameRule(GameRule.ANNOUNCE_ADVANCEMENTS, enabled);
    }

    /**
     * The nickname's colors are stripped before it goes in, so the inserted text carries no color
     * codes of its own.
     */
    private String replaceNameWithNickname(String message, Player player) {
        // strip colors
        return message.replace(player.getName(), ChatColor.stripColor(visibleName(player)));
    }

    /**
     * Gives the colored nickname if one is stored, otherwise the account name.
     */
    private String visibleName(Player player) {
        String raw = rawByUuid.get(player.getUniqueId());
        if (raw == null) {
            return player.getName();
        }
        return ChatColor.translateAlternateColorCodes('&', raw);
    }

    private String friendlyAdvancementName(Advancement advancement) {
        // Only the last path segment of the key is kept, with underscores turned to spaces, e.g.
        // "husbandry/plant_seed" gives "plant seed"; a key with no slash is used whole.
        String key = advancement.getKey().getKey();
        int slash = key.lastIndexOf('/');
        String base = (slash >= 0) ? key.substring(slash + 1) : key;
        return base.replace('_', ' ');
    }

    private boolean isRecipeAdvancement(Advancement advancement) {
        // Recipe unlock advancements have keys under the "recipes/" path.
        return advancement.getKey().getKey().startsWith("recipes/");
    }

    private void reloadConfigValues() {
        persistNicknameOnRejoin = getConfig().getBoolean("toggles.persistNicknameOnRejoin", true);
        joinMessageEnabled = getConfig().getBoolean("toggles.joinMessage.enabled", true);
        leaveMessageEnabled = getConfig().getBoolean("toggles.leaveMessage.enabled", true);
        formerlyKnownInJoinLeave = getConfig().getBoolean("toggles.joinLeaveShowFormerlyKnown", true);
        deathMessageEnabled = getConfig().getBoolean("toggles.deathMessage.enabled", true);
        advancementMessageEnabled = getConfig().getBoolean("toggles.advancementMessage.enabled", true);
        ignoreRecipeAdvancements = getConfig().getBoolean("toggles.advancementMessage.ignoreRecipeUnlocks", true);
        nicknameNametagEnabled = getConfig().getBoolean("toggles.nicknameNametag.enabled", true);
    }

    private String buildJoinLeaveMessage(Player player, boolean joined) {
        String nick = visibleName(player);
        String real = player.getName();
        // hasNick comes from the map, so a nickname equal to the account name still gets the
        // suffix.
        boolean hasNick = rawByUuid.containsKey(player.getUniqueId());

        String who = nick;
        if (formerlyKnownInJoinLeave && hasNick) {
            // E.g. Steve with "&bAce" gives "Ace (formerly known as Steve) joined the game", with
            // the suffix in gray.
            who = nick + ChatColor.GRAY + " (formerly known as " + real + ")";
        }

        return ChatColor.YELLOW + who + (joined ? " joined the game" : " left the game");
    }
}
