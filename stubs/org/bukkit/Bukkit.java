// Stand-in for the Bukkit API, not Bukkit's code: the plugin's static way to the running Server.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;

public class Bukkit
{
    public static Server server;

    public static Server getServer() {
        return server;
    }

    public static PluginManager getPluginManager() {
        return server.pluginManager;
    }

    public static CommandSender getConsoleSender() {
        return server.console;
    }

    public static World getWorld(String name) {
        for (World world : server.getWorlds()) {
            if (world.getName().equals(name)) {
                return world;
            }
        }
        return null;
    }
}
