/*
 * Saves and reloads named spots in the plugin's config.yml: setLoc writes a player's position
 * under name.x, .y, .z, .yaw and .pitch and saves at once, and getLoc rebuilds a Location in the
 * caller's world from those keys.
 */
package net.galnolio.game.ovo.top.utils;

import net.galnolio.game.ovo.top.Main;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class LocationManager
{
    public static void setLoc(String name, Player player) {
        FileConfiguration config = Main.plugin.getConfig();
        Location loc = player.getLocation();
        config.set(name + ".x", loc.getX());
        config.set(name + ".y", loc.getY());
        config.set(name + ".z", loc.getZ());
        config.set(name + ".yaw", loc.getYaw());
        config.set(name + ".pitch", loc.getPitch());
        Main.plugin.saveConfig();
    }

    public static Location getLoc(String name, World world) {
        FileConfiguration config = Main.plugin.getConfig();
        // Only x is checked: a name whose x was never saved gives null, while any other missing
        // key reads as 0.
        if (config.get(name + ".x") == null) {
            return null;
        }
        return new Location(world, config.getDouble(name + ".x"), config.getDouble(name + ".y"), config.getDouble(name + ".z"),
                (float) config.getDouble(name + ".yaw"), (float) config.getDouble(name + ".pitch"));
    }
}
