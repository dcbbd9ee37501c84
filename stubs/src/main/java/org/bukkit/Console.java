// Stand-in of the server's start: loads plugins/*.jar and runs console lines, with two ticks after each.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Team;

public final class Console {
    private Console() {
    }

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        Server server = new Server(new File("."));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.loadPlugin(jar);
        }
        // Nothing moves between lines, so time passes only after each: two ticks, a tenth of a second.
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.strip().equals("stop"); line = in.readLine()) {
            if (!line.isBlank()) {
                run(server, line.strip());
            }
            server.tick();
            server.tick();
        }
        server.stop();
    }

    private static void run(Server server, String line) {
        String[] words = line.split(" ");
        Player player = words.length > 1 ? server.getPlayerExact(words[1]) : null;
        try {
            switch (words[0]) {
                case "join" -> server.join(words[1]);
                case "quit" -> server.quit(player);
                // An offline name gives a null player, so op fails here and prints the error,
                // whereas the server's own op command also takes players who are offline.
                case "op" -> player.setOp(true);
                case "as" -> server.dispatchCommand(player, line.split(" ", 3)[2].replaceFirst("^/", ""));
                case "complete" -> System.out.println(server.tabComplete(server, line.substring("complete ".length())));
                case "tp" -> player.teleport(new Location(words.length > 5 ? server.getWorld(words[5]) : player.getWorld(),
                        Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
                case "world" -> server.loadWorld(words[1]);
                case "die" -> server.die(player, words.length > 2 ? server.getPlayerExact(words[2]) : null);
                case "advance" -> server.advance(player, words[2], words.length < 4);
                case "look" -> look(server, player);
                // Anything else is a command for the plug-ins, which says so when no plug-in has it.
                default -> server.dispatchCommand(server, line.replaceFirst("^/", ""));
            }
        } catch (RuntimeException e) {
            System.out.println("Could not run '" + line + "': " + e);
        }
    }

    private static void look(Server server, Player player) {
        System.out.println(player.getName() + ": display " + player.getDisplayName() + ", tab list "
                + player.getPlayerListName() + ", at " + player.getLocation());
        for (Team team : server.getMainScoreboard().getTeams()) {
            if (team.hasEntry(player.getName())) {
                System.out.println("  team " + team.getName() + ", name tag "
                        + team.getOption(Team.Option.NAME_TAG_VISIBILITY));
            }
        }
        for (Entity entity : player.getWorld().getEntities()) {
            System.out.println("  " + entity.getClass().getSimpleName() + " " + entity.getCustomName()
                    + " at " + entity.getLocation());
        }
    }
}
