// Stand-in for the Bukkit API, not Bukkit's code: an entity in a world, with its custom name.
package org.bukkit.entity;

import org.bukkit.Location;

/**
 * Bukkit's Entity is an interface, not a class.
 */
public class Entity
{
    private static int count;
    private final int id = ++count;
    public Location location;
    private String customName;
    private boolean customNameVisible;

    public int getEntityId() {
        return id;
    }

    public Location getLocation() {
        return location;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean customNameVisible) {
        this.customNameVisible = customNameVisible;
    }

    public void remove() {
        location.getWorld().entities.remove(this);
    }
}
