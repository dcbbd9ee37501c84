// Stand-in of the server API: a world with its game rules and entities.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public final class World {
    private final String name;
    private final Map<GameRule<?>, Object> gameRules = new HashMap<>(Map.of(GameRule.ANNOUNCE_ADVANCEMENTS, true));
    private final List<Entity> entities = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0.5, 64.0, 0.5);
    }

    public <T> void setGameRule(GameRule<T> rule, T value) {
        gameRules.put(rule, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getGameRuleValue(GameRule<T> rule) {
        return (T) gameRules.get(rule);
    }

    // Armor stands are the only entities that the stand-in spawns.
    public Entity spawnEntity(Location location, EntityType type) {
        return new ArmorStand(location);
    }

    // The live list: entities add and remove themselves as they spawn, move and go.
    public List<Entity> getEntities() {
        return entities;
    }
}
