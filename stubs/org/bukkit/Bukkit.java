// Stand-in for the Bukkit API, which the registries here do not serve: the static face of the one server.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;

    private Bukkit() {}

    public static void setServer(Server running) { server = running; }

    public static Server getServer() { return server; }

    public static Logger getLogger() { return server.getLogger(); }

    public static BukkitScheduler getScheduler() { return server.getScheduler(); }

    public static World getWorld(String name) { return server.getWorld(name); }

    public static List<World> getWorlds() { return server.getWorlds(); }

    public static Collection<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }

    /** A chest inventory; its size must be a multiple of 9 from 9 to 54. */
    public static Inventory createInventory(Object holder, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("Chest inventory size must be a multiple of 9 from 9 to 54, not " + size);
        }
        return new Inventory(size, title);
    }
}
