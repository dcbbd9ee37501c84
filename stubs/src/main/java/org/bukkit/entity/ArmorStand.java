// Stand-in of the server API: an armor stand; the stand-in has no physics or rendering, so its flags change nothing.
package org.bukkit.entity;

import org.bukkit.Location;

public final class ArmorStand extends Entity {
    public ArmorStand(Location location) {
        super(location);
    }

    public void setInvisible(boolean invisible) {
    }

    public void setMarker(boolean marker) {
    }

    public void setGravity(boolean gravity) {
    }

    public void setCanPickupItems(boolean canPickup) {
    }

    public void setCollidable(boolean collidable) {
    }

    public void setCustomNameVisible(boolean visible) {
    }
}
