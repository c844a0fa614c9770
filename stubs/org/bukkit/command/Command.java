// Stand-in for the Bukkit API, not Bukkit's code: a command that plugin.yml declares, with its executor.
package org.bukkit.command;

public class Command
{
    public final String usage;
    public CommandExecutor executor;

    public Command(String usage, CommandExecutor executor) {
        this.usage = usage;
        this.executor = executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }
}
