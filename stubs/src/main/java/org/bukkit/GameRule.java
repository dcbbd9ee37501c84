// Stand-in of the server API: a world's game rule, holding values of type T.
package org.bukkit;

public final class GameRule<T> {
    public static final GameRule<Boolean> ANNOUNCE_ADVANCEMENTS = new GameRule<>();

    private GameRule() {
    }
}
