// Stand-in for the Bukkit API, which the registries here do not serve: runs a command.
package org.bukkit.command;

public interface CommandExecutor {
    /** False when the command was used in a wrong form; the server then sends its usage. */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
