// Stand-in for the Bukkit API, not Bukkit's code: what serves a command.
package org.bukkit.command;

public interface CommandExecutor
{
    boolean onCommand(CommandSender sender, Command cmd, String label, String[] args);
}
