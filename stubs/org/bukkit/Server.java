// Stand-in for the Bukkit API, which the registries here do not serve: a small server with three
// worlds and one player at the spawn. It loads the plug-in named by plugin.yml on the class path,
// runs its commands, delivers clicks and keeps the scheduler that the caller ticks.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File folder;
    private final Logger logger = Logger.getLogger("Server");
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Player player;
    private JavaPlugin plugin;

    /** A server whose own files, plugins/ among them, go in folder. */
    public Server(File folder) {
        this.folder = folder;
        for (String name : List.of("world", "world_nether", "world_the_end")) worlds.put(name, new World(name));
        player = new Player("Alex", worlds.get("world").getSpawnLocation());
        Bukkit.setServer(this);
    }

    public Logger getLogger() { return logger; }

    public BukkitScheduler getScheduler() { return scheduler; }

    public PluginManager getPluginManager() { return pluginManager; }

    public World getWorld(String name) { return worlds.get(name); }

    public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }

    public Collection<Player> getOnlinePlayers() { return List.of(player); }

    public Player getPlayer() { return player; }

    public PluginCommand getPluginCommand(String name) { return commands.get(name); }

    /** Reads plugin.yml, registers its commands, creates its main class and enables it. */
    public void loadPlugin() throws ReflectiveOperationException, IOException {
        YamlConfiguration description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalStateException("No plugin.yml on the class path");
            description = YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        String name = description.getString("name");
        ConfigurationSection declared = description.getConfigurationSection("commands");
        for (String label : declared == null ? List.<String>of() : declared.getKeys(false)) {
            commands.put(label, new PluginCommand(declared.getString(label + ".usage", "/" + label)));
        }
        plugin = (JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins" + File.separator + name));
        plugin.onEnable();
    }

    public void disablePlugin() { plugin.onDisable(); }

    /** Runs a command line, without its slash, as the sender. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** What the command's tab completer offers for a line; a trailing space makes an empty last word. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The player clicks a raw slot of the open view; a click no listener cancels takes the item. */
    public void click(int rawSlot) {
        InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), player, rawSlot);
        pluginManager.callEvent(event);
        if (!event.isCancelled() && event.getCurrentItem() != null) event.getView().getTopInventory().setItem(rawSlot, null);
    }
}
