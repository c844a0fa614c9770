// Stand-in for the Bukkit API, not Bukkit's code: a task that the server runs every period (a tick is 50 ms).
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable
{
    public long due, period;

    /**
     * Scheduling twice adds twice here; Bukkit throws IllegalStateException.
     */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.due = System.currentTimeMillis() + delay * 50;
        this.period = period * 50;
        Bukkit.getServer().tasks.add(this);
    }
}
