// Stand-in for the Bukkit API, which the registries here do not serve: a class with event handlers.
package org.bukkit.event;

public interface Listener {
}
