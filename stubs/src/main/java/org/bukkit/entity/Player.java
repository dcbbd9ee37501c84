// Stand-in of the server API: an online player, joined in offline mode.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public final class Player extends Entity implements CommandSender {
    private final String name;
    private final UUID uuid;
    private final List<String> messages = new ArrayList<>();
    private String displayName;
    private String playerListName;
    private boolean op;
    private Player killer;

    public Player(String name, Location location) {
        super(location);
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.displayName = name;
        this.playerListName = name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public String getPlayerListName() {
        return playerListName;
    }

    public void setPlayerListName(String name) {
        playerListName = name;
    }

    public void setOp(boolean value) {
        op = value;
    }

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player player) {
        killer = player;
    }

    @Override
    public boolean hasPermission(String node) {
        return op || Bukkit.getServer().isGrantedByDefault(node);
    }

    @Override
    public void sendMessage(String message) {
        // Keeps each message in getMessages, a list Bukkit's Player lacks, and prints it to
        // standard output instead of sending it to a client.
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }

    public List<String> getMessages() {
        return messages;
    }
}
