// Stand-in of the server API: static access to the one running stand-in server.
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Player;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    static void setServer(Server running) {
        server = running;
    }

    // The stand-in server is its own plugin manager, scheduler and scoreboard manager.
    public static Server getPluginManager() {
        return server;
    }

    public static Server getScheduler() {
        return server;
    }

    public static Server getScoreboardManager() {
        return server;
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static Player getPlayerExact(String name) {
        return server.getPlayerExact(name);
    }

    public static void broadcastMessage(String message) {
        server.broadcastMessage(message);
    }

    public static List<World> getWorlds() {
        return server.getWorlds();
    }
}
