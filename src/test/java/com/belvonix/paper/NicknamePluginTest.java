package com.belvonix.paper;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Team;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Each test loads the built plug-in into a fresh stand-in server.
final class NicknamePluginTest {
    @TempDir
    Path dir;
    private Server server;
    private Path data;
    private World world;

    @BeforeEach
    void start() {
        server = new Server(dir.toFile());
        data = dir.resolve("plugins/Nickname");
        world = server.getWorlds().get(0);
    }

    private void enable() throws Exception {
        server.loadPlugin(new File("target/classes"));
    }

    private Player join(String name) {
        return server.join(name).getPlayer();
    }

    private String console(String line) {
        server.dispatchCommand(server, line);
        return last(server.getMessages());
    }

    private String as(Player player, String line) {
        server.dispatchCommand(player, line);
        return last(player.getMessages());
    }

    private static String last(List<String> messages) {
        return messages.get(messages.size() - 1);
    }

    private static List<Entity> stands(World in) {
        return in.getEntities().stream().filter(ArmorStand.class::isInstance).toList();
    }

    private static boolean announces(World in) {
        return in.getGameRuleValue(GameRule.ANNOUNCE_ADVANCEMENTS);
    }

    private String stored() throws IOException {
        return Files.readString(data.resolve("nicknames.json"));
    }

    private void store(String json) throws IOException {
        Files.createDirectories(data);
        Files.writeString(data.resolve("nicknames.json"), json);
    }

    // Turns a toggle of config.yml off, such as "deathMessage" for toggles.deathMessage.enabled.
    private void toggleOff(String key) throws IOException {
        Path config = data.resolve("config.yml");
        Files.writeString(config, Files.readString(config).replaceFirst("(" + key + ":\\s*(enabled: )?)true", "$1false"));
        console("nick reload");
    }

    @Test
    void enableAppliesStoredNicknamesToPlayersOnline() throws Exception {
        Player steve = join("Steve");
        server.loadWorld("nether");
        store("{\"" + steve.getUniqueId() + "\": \"&bBob\"}");
        enable();
        assertEquals("§aSteve raw: &bBob", console("nick query Steve"));
        for (World each : server.getWorlds()) {
            assertFalse(announces(each));
        }
        assertEquals("§bBob", steve.getDisplayName());
    }

    @Test
    void setMeShowsTheNicknameEverywhereAndStoresIt() throws Exception {
        enable();
        Player steve = join("Steve");
        assertEquals("§aNickname set for Steve", as(steve, "nick set me &bBig Bob"));
        assertEquals("§bBig Bob", steve.getDisplayName());
        assertEquals("§bBig Bob", steve.getPlayerListName());
        Team team = server.getMainScoreboard().getTeam("nick_5627dd98e6be");
        assertTrue(team.hasEntry("Steve"));
        assertEquals(Team.OptionStatus.NEVER, team.getOption(Team.Option.NAME_TAG_VISIBILITY));
        Entity stand = stands(world).get(0);
        assertEquals("§bBig Bob", stand.getCustomName());
        assertEquals("world 0.5 66.0 0.5", stand.getLocation().toString());
        assertTrue(stored().contains("\"&bBig Bob\""));
    }

    @Test
    void setMeTrimsCutsAndRefusesControlCharacters() throws Exception {
        enable();
        Player steve = join("Steve");
        as(steve, "nick set me  Bob ");
        assertEquals("§aSteve raw: Bob", console("nick query Steve"));
        as(steve, "nick set me " + "x".repeat(60));
        assertEquals("§aSteve raw: " + "x".repeat(48), console("nick query Steve"));
        assertEquals("§cInvalid nickname.", as(steve, "nick set me Bo\u0007b"));
    }

    @Test
    void setOtherNeedsThePermissionAndAnOnlinePlayer() throws Exception {
        enable();
        Player steve = join("Steve");
        Player alex = join("Alex");
        assertEquals("§cNo permission.", as(alex, "nick set Steve Bob"));
        alex.setOp(true);
        assertEquals("§aNickname set for Steve", as(alex, "nick set Steve Bob"));
        assertEquals("Bob", steve.getDisplayName());
        assertEquals("§cPlayer not found.", console("nick set Nobody Bob"));
        assertEquals("§cUsage: /nick set <me|player> <nickname...>", console("nick set Steve"));
        assertEquals("§cConsole cannot use set me.", console("nick set me Bob"));
    }

    @Test
    void clearRestoresTheRealNameAndForgetsTheNickname() throws Exception {
        enable();
        Player steve = join("Steve");
        Player alex = join("Alex");
        as(steve, "nick set me Bob");
        console("nick set Alex Al");
        assertEquals("§aNickname cleared.", as(steve, "nick clear"));
        assertEquals("§aNickname cleared for Alex", console("nick clear Alex"));
        assertEquals("Steve", steve.getDisplayName());
        assertEquals("Alex", alex.getPlayerListName());
        assertTrue(server.getMainScoreboard().getTeams().isEmpty());
        assertTrue(stands(world).isEmpty());
        assertEquals("{}", stored());
        assertEquals("§cConsole must specify a player.", console("nick clear"));
    }

    @Test
    void reloadAppliesTheFilesToPlayersOnline() throws Exception {
        enable();
        Player steve = join("Steve");
        as(steve, "nick set me Bob");
        store("{\"" + steve.getUniqueId() + "\": \"&aSte\"}");
        toggleOff("nicknameNametag");
        assertEquals("§aSte", steve.getDisplayName());
        assertTrue(stands(world).isEmpty());
        assertTrue(server.getMainScoreboard().getTeams().isEmpty());
    }

    @Test
    void listAndQueryShowTheRawNicknames() throws Exception {
        enable();
        Player steve = join("Steve");
        assertEquals("§eNo nicknames stored.", console("nick list"));
        assertEquals("§eNo nickname for Steve", console("nick query Steve"));
        as(steve, "nick set me &bBob");
        assertEquals(steve.getUniqueId() + " -> &bBob", console("nick list"));
    }

    @Test
    void usageUnknownSubcommandAndCompletion() throws Exception {
        enable();
        assertEquals("§eUsage: /nick set|clear|reload|list|query", console("nick"));
        assertEquals("§cUnknown subcommand.", console("nick rename"));
        assertEquals(List.of("set", "clear", "reload", "list", "query"), server.tabComplete(server, "nick "));
        assertEquals(List.of(), server.tabComplete(server, "nick set "));
    }

    @Test
    void joinAndQuitMessagesFollowTheToggles() throws Exception {
        enable();
        as(join("Steve"), "nick set me &bBob");
        assertEquals("§e§bBob§7 (formerly known as Steve) left the game",
                server.quit(server.getPlayerExact("Steve")).getQuitMessage());
        assertTrue(stands(world).isEmpty());
        assertEquals("§e§bBob§7 (formerly known as Steve) joined the game", server.join("Steve").getJoinMessage());
        toggleOff("joinLeaveShowFormerlyKnown");
        assertEquals("§e§bBob left the game", server.quit(server.getPlayerExact("Steve")).getQuitMessage());
        toggleOff("persistNicknameOnRejoin");
        assertEquals("§eSteve joined the game", server.join("Steve").getJoinMessage());
        assertEquals("{}", stored());
    }

    @Test
    void deathMessageUsesNicknamesWithoutColours() throws Exception {
        enable();
        Player steve = join("Steve");
        Player alex = join("Alex");
        as(steve, "nick set me &bBob");
        console("nick set Alex &cAl");
        assertEquals("Bob was slain by Al", server.die(steve, alex).getDeathMessage());
        toggleOff("deathMessage");
        assertEquals("Steve was slain by Alex", server.die(steve, alex).getDeathMessage());
    }

    @Test
    void advancementIsAnnouncedUnderTheNicknameExceptRecipesAndUnannouncedOnes() throws Exception {
        enable();
        Player steve = join("Steve");
        as(steve, "nick set me &bBob");
        int before = steve.getMessages().size();
        server.advance(steve, "story/mine_stone", true);
        server.advance(steve, "recipes/misc/stick", false);
        server.advance(steve, "story/root", false);
        toggleOff("ignoreRecipeUnlocks");
        server.advance(steve, "recipes/misc/stick", false);
        assertEquals(List.of("§7§bBob has made the advancement [mine stone]",
                "§7§bBob has made the advancement [stick]"),
                steve.getMessages().subList(before, steve.getMessages().size()));
    }

    @Test
    void vanillaAnnouncesAdvancementsUnlessTheNicknameMessageIsOn() throws Exception {
        enable();
        World nether = server.loadWorld("nether");
        assertFalse(announces(nether));
        server.stop();
        assertTrue(announces(nether));
        enable();
        toggleOff("advancementMessage");
        assertTrue(announces(nether));
        assertTrue(announces(server.loadWorld("end")));
        server.stop();
        enable();
        assertTrue(announces(world));
    }

    @Test
    void standFollowsThePlayerAcrossWorlds() throws Exception {
        enable();
        Player steve = join("Steve");
        as(steve, "nick set me Bob");
        steve.teleport(new Location(world, 10, 70, 10));
        server.tick();
        server.tick();
        assertEquals("world 10.0 72.0 10.0", stands(world).get(0).getLocation().toString());
        World nether = server.loadWorld("nether");
        steve.teleport(new Location(nether, 1, 2, 3));
        server.tick();
        server.tick();
        assertTrue(stands(world).isEmpty());
        assertEquals("nether 1.0 4.0 3.0", stands(nether).get(0).getLocation().toString());
    }

    @Test
    void disableRemovesStandsAndSavesNicknames() throws Exception {
        enable();
        as(join("Steve"), "nick set me &bBob");
        Files.delete(data.resolve("nicknames.json"));
        server.stop();
        assertTrue(stands(world).isEmpty());
        assertTrue(stored().contains("\"&bBob\""));
    }

    @Test
    void loadSkipsKeysThatAreNoUuidAndBlankValues() throws Exception {
        UUID kept = UUID.randomUUID();
        store("{\"not-a-uuid\": \"A\", \"" + UUID.randomUUID() + "\": \"  \", \"" + kept + "\": \"&aAl\"}");
        enable();
        console("nick list");
        assertEquals(List.of(kept + " -> &aAl"), server.getMessages());
    }
}
