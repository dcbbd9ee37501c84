// Stand-in of the server API: a player completed an advancement.
package org.bukkit.event.player;

import org.bukkit.advancement.Advancement;
import org.bukkit.entity.Player;

/**
 * Unlike Bukkit's, this event extends no Event class and keeps no handler list.
 */
public final class PlayerAdvancementDoneEvent {
    private final Player player;
    private final Advancement advancement;

    public PlayerAdvancementDoneEvent(Player player, Advancement advancement) {
        this.player = player;
        this.advancement = advancement;
    }

    public Player getPlayer() {
        return player;
    }

    public Advancement getAdvancement() {
        return advancement;
    }
}
