// Stand-in of the server API: a key's path, such as "story/mine_stone".
package org.bukkit;

public final class NamespacedKey {
    private final String key;

    public NamespacedKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
