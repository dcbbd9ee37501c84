// Stand-in of the server API: an entity that lives in one world's entity list at a time.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
    private Location location;
    private String customName;
    private boolean dead;

    protected Entity(Location location) {
        this.location = location.clone();
        getWorld().getEntities().add(this);
    }

    public World getWorld() {
        return location.getWorld();
    }

    // A copy, so that changing it doesn't move the entity.
    public Location getLocation() {
        return location.clone();
    }

    public void teleport(Location to) {
        getWorld().getEntities().remove(this);
        location = to.clone();
        if (!dead) {
            getWorld().getEntities().add(this);
        }
    }

    public void remove() {
        dead = true;
        getWorld().getEntities().remove(this);
    }

    public boolean isDead() {
        return dead;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String name) {
        customName = name;
    }
}
