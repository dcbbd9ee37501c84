// Stand-in of the server API: a player joined; the server broadcasts the join message it ends with.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public final class PlayerJoinEvent {
    private final Player player;
    private String joinMessage;

    public PlayerJoinEvent(Player player, String joinMessage) {
        this.player = player;
        this.joinMessage = joinMessage;
    }

    public Player getPlayer() {
        return player;
    }

    public String getJoinMessage() {
        return joinMessage;
    }

    public void setJoinMessage(String message) {
        joinMessage = message;
    }
}
