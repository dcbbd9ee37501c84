// Stand-in of the server API: a player died; the server broadcasts the death message it ends with.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

public final class PlayerDeathEvent {
    private final Player player;
    private String deathMessage;

    public PlayerDeathEvent(Player player, String deathMessage) {
        this.player = player;
        this.deathMessage = deathMessage;
    }

    public Player getEntity() {
        return player;
    }

    public String getDeathMessage() {
        return deathMessage;
    }

    public void setDeathMessage(String message) {
        deathMessage = message;
    }
}
