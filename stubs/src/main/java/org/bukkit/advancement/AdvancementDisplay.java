// Stand-in of the server API: how an advancement shows, here only whether it is told in chat.
package org.bukkit.advancement;

public interface AdvancementDisplay {
    boolean shouldAnnounceChat();
}
