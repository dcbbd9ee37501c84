// Stand-in of the server API: an advancement, known by its key.
package org.bukkit.advancement;

import org.bukkit.NamespacedKey;

public final class Advancement {
    private final NamespacedKey key;
    private final AdvancementDisplay display;

    public Advancement(NamespacedKey key, AdvancementDisplay display) {
        this.key = key;
        this.display = display;
    }

    public NamespacedKey getKey() {
        return key;
    }

    public AdvancementDisplay getDisplay() {
        return display;
    }
}
