// Stand-in of the server API: the entity types that the plug-in spawns.
package org.bukkit.entity;

public enum EntityType {
    ARMOR_STAND
}
