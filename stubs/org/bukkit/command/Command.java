// Stand-in for the Bukkit API, which the registries here do not serve: a command and its usage line.
package org.bukkit.command;

public abstract class Command {
    private final String usage;

    protected Command(String usage) { this.usage = usage; }

    public String getUsage() { return usage; }
}
