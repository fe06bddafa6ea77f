// Stand-in for the Bukkit API, which the registries here do not serve: who runs a command.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
