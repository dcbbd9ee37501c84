// Stand-in of the server API: a player left; the server broadcasts the quit message it ends with.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public final class PlayerQuitEvent {
    private final Player player;
    private String quitMessage;

    public PlayerQuitEvent(Player player, String quitMessage) {
        this.player = player;
        this.quitMessage = quitMessage;
    }

    public Player getPlayer() {
        return player;
    }

    public String getQuitMessage() {
        return quitMessage;
    }

    public void setQuitMessage(String message) {
        quitMessage = message;
    }
}
