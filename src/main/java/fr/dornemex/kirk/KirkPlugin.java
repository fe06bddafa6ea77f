package fr.dornemex.kirk;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Plugin entry point that also handles the kirk command, its tab completion and menu clicks.
 * Configuration and language values live in static fields set during onEnable.
 */
public class KirkPlugin extends JavaPlugin implements CommandExecutor, Listener  {

    // Permissions used in the plugin:
    public static int GETSAFELOCATION_MAX_TRIES;
    /**
     * Node names come from config.yml, with their defaults in loadConfigValues.
     */
    public static String PERMISSION_WORLD;
    public static String PERMISSION_WORLD_ADD;
    public static String PERMISSION_WORLD_REMOVE;
    public static String  PERMISSION_PLAYER;
    public static String  PERMISSION_PLAYER_HOME;
    public static String  PERMISSION_PLAYER_RANDOM;
    public static String  PERMISSION_PLAYER_LAST;
    public static String  PERMISSION_PLAYER_WORLD_CHANGE;

    // Configurations options
    public static int TELEPORT_DELAY;
    public static double TELEPORT_RANDOM_RANGE;
    public static String LANGUAGE_FILE;

 // Configurations from language file //
    private File langFile;
    private FileConfiguration langConfig;

    // Menu titles and extensions
    public static String INVENTORY_MAINMENU;
    public static String INVENTORY_SPOTS_PLAYER;
    public static String INVENTORY_SPOTS_WORLD;
    public static String INVENTORY_WORLDS;
    // Extensions: filenames are just uuid.extension / worldname.extension
    public static String PLAYERS_SPOTS_EXTENSION;
    public static String WORLD_SPOTS_EXTENSION;

    // Menu items names, titles and lore used in the main menu
    public static String ITEM_WORLD_SPOTS;
    public static String ITEM_YOUR_SPOTS;
    public static String ITEM_HOME;
    public static String ITEM_HOME_2;
    public static String ITEM_RANDOM_LOCATION;
    public static String ITEM_MAP_SPAWN;
    public static String ITEM_PLAYER_RESPAWN;
    public static String ITEM_WORLDS_SPAWNS;
    public static String ITEM_LAST_POSITION;
    public static String ITEM_HELP;
    public static String ITEM_TELEPORT_ON_CLICK;
    
    // General Messages / Warnings
    public static String MESSAGE_NO_PERMISSION;
    public static String MESSAGE_NO_SPOTS;
    public static String MESSAGE_COMMAND_PLAYER_ONLY;
    public static String MESSAGE_CATEGORY_NOT_AVAILABLE;
    // Messages / warnings for "ADD"
    public static String MESSAGE_NO_PERMISSION_ADD_WORLD;
    public static String MESSAGE_WORLD_SPOT_ADDED;
    public static String MESSAGE_WORLD_MAXIMUM_SPOTS_REACHED;
    public static String MESSAGE_NO_PERMISSION_HOME;
    public static String MESSAGE_WORLD_NO_HOME;
    public static String MESSAGE_PLAYER_MAXIMUM_SPOTS_REACHED;
    public static String MESSAGE_PLAYER_SPOT_ADDED;
    public static String MESSAGE_INVALID_TYPE;
    // Messages / warnings for "REMOVE"
    public static String MESSAGE_NO_PERMISSION_REMOVE_WORLD;
    public static String MESSAGE_WORLD_SPOT_REMOVED;
    public static String MESSAGE_WORLD_SPOT_NOTFOUND;
    public static String MESSAGE_NO_PERMISSION_REMOVE_PLAYER;
    public static String MESSAGE_PLAYERSPOT_REMOVED;
    public static String MESSAGE_INVALID_REMOVE_TYPE;
    public static String MESSAGE_PLAYERSPOT_NOTFOUND;
    // Messages / warnings
    public static String MESSAGE_SAFESPOT_NOTFOUND;
    public static String MESSAGE_TELEPORT_WILL_START;
    public static String MESSAGE_TELEPORT_WORLDSPAWN_WILL_START;
    public static String MESSAGE_TITLE_TELEPORT;
    public static String MESSAGE_SUBTITLE_TELEPORT;
    public static String MESSAGE_NO_PERMISSION_ADD_PLAYERSPOT;

    // Data Storage Keys
    public static String DATA_FILEPATH;
    // Items used in inventories
    public static ItemStack KIRKHELPBOOK;
    // Sound played on teleport
    public static final Sound DEFAULT_SOUND_TELEPORTED = Sound.ENTITY_ENDERMAN_TELEPORT;
    // Timers and Ticks
    public static final int TICKS_PER_SECOND = 20;
    // Max
    public static final int INDEX_RANDOM_LENGTH = 4;
    /**
     * Chest inventories must have a size that is a multiple of 9 between 9 and 54; otherwise
     * Bukkit.createInventory throws IllegalArgumentException.
     */
    public static final int MAX_INVENTORY_SIZE = 54;
    public static final int MIN_INVENTORY_SIZE = 9;
    public static final int SLOTS_STEP = 9;
    /**
     * Both caps equal one full 54-slot menu, so every spot fits on a single page.
     */
    public static final int MAX_PLAYER_SPOTS = 54;
    public static final int MAX_WORLD_SPOTS = 54;
    // Spawns / Worlds
    private static final int WORLDS_SPAWNS_LIMIT  = 54;
    /**
     * Sixteen colours; one is picked at random for each world item.
     */
    private static final Material[] WORLDS_SPAWNS_ITEMS  = {
        Material.RED_WOOL,
        Material.BLUE_WOOL,
        Material.GREEN_WOOL,
        Material.YELLOW_WOOL,
        Material.PURPLE_WOOL,
        Material.ORANGE_WOOL,
        Material.PINK_WOOL,
        Material.LIME_WOOL,
        Material.CYAN_WOOL,
        Material.MAGENTA_WOOL,
        Material.LIGHT_BLUE_WOOL,
        Material.BROWN_WOOL,
        Material.GRAY_WOOL,
        Material.LIGHT_GRAY_WOOL,
        Material.BLACK_WOOL,
        Material.WHITE_WOOL
    };

// Category names and items / menu icons
    public static final Map<String, Material> CATEGORY_ITEMS = new HashMap<>();
    /**
     * Filled by initializeMenuIcons during onEnable and null before it.
     */
    public static Map<String, MenuIcon> MENU_ICONS;

    public static final boolean DEBUG = false;

    /**
     * OnEnable:
     * - Setup data storage location
     * - Save Default Config
     * - Loading config, help book
     * - Registering listeners / commands
     */
    @Override
    public void onEnable() {
        // Ends with the separator, so file names can be appended directly.
        DATA_FILEPATH = this.getDataFolder().getAbsolutePath() + File.separator;
        if (!getDataFolder().exists()) {getDataFolder().mkdirs();} // Plugins/Kirk in any case. :P
        saveDefaultConfig(); // Saving config file
        // Config values must be loaded before the language file is saved or read, because
        // LANGUAGE_FILE comes from config.yml.
        loadConfigValues(); // Load values
        saveDefaultLangFile(); // Saving lang file
        loadLang(); // Load lang
        loadCategoryItems(); // Loading category items
        // Must follow loadLang, since the icons take their titles from the ITEM_ strings it sets.
        initializeMenuIcons(); // Inventory Menu
        getLogger().info("...teleporting to beyond is enabled");

        // This class is registered both as listener and as command handler, so one instance serves
        // the menus and the kirk command.
        getServer().getPluginManager().registerEvents(this, this);
        getCommand("kirk").setExecutor(this);
        getCommand("kirk").setTabCompleter(this); // Allowing auto complete for command

        // KIRKHELPBOOK stays null until this runs. The help subcommand and main menu slot 3 both
        // open it.
        createKirkHelpBook();
    }
    
    /**
     * Onstop
     * - Closing any opened plugin menu.
    **/
    @Override
    public void onDisable() {
        // Runs before the plugin unloads, so no menu stays open with nothing left to handle its
        // clicks.
        closeItAll(); // Closing Menu
        Bukkit.getLogger().info("...teleporting has been safely desactivated."); // Message Console
    }
    
    /**
     * Configuration management
     **/

    // Load Config File Instance
    private static FileConfiguration loadConfig(File configFile) { return YamlConfiguration.loadConfiguration(configFile); }

    // Load Config
    private void loadConfigValues() {
        FileConfiguration config = getConfig();
        // Number of random columns tried per random teleport; 0 or less makes every random
        // teleport report that no safe spot was found.
        GETSAFELOCATION_MAX_TRIES = config.getInt("getsafelocation_max_tries", 10);
        PERMISSION_WORLD = config.getString("permission_world", "kirk.world");
        PERMISSION_WORLD_ADD = config.getString("permission_world_add", "kirk.world.add");
        PERMISSION_WORLD_REMOVE = config.getString("permission_world_remove", "kirk.world.remove");
        PERMISSION_PLAYER = config.getString("permission_player", "kirk.player");
        PERMISSION_PLAYER_HOME = config.getString("permission_player_home", "kirk.home");
        PERMISSION_PLAYER_RANDOM = config.getString("permission_player_random", "kirk.random");
        PERMISSION_PLAYER_LAST = config.getString("permission_player_last", "kirk.last");
        PERMISSION_PLAYER_WORLD_CHANGE = config.getString("permission_player_world_change", "kirk.worlds");
        // Seconds. Callers multiply it by 20 for ticks, and messages insert it through %d.
        TELEPORT_DELAY = config.getInt("teleport_delay", 3);
        // Half-width in blocks of the square, centred on x 0, z 0, that getSafeLocation samples.
        TELEPORT_RANDOM_RANGE = config.getDouble("teleport_random_range", 1000.0);
        LANGUAGE_FILE = config.getString("language_file", "lang_en.yml");
    }

    // Config Language File
        // Save lang file
        private void saveDefaultLangFile() {
            // With replace set to false, saveResource keeps an edited copy already on disk. Bukkit
            // throws IllegalArgumentException when the jar holds no resource under the configured
            // LANGUAGE_FILE name.
            langFile = new File(getDataFolder(), LANGUAGE_FILE);
            if (!langFile.exists()) {saveResource(LANGUAGE_FILE, false);}
        }
        // Load lang file
        private void loadLang() {
            langFile = new File(getDataFolder(), LANGUAGE_FILE);
            langConfig = YamlConfiguration.loadConfiguration(langFile);
            // Loading menu names 
            INVENTORY_MAINMENU = langConfig.getString("INVENTORY_MAINMENU", "Teleport Locations Menu");
            INVENTORY_SPOTS_PLAYER = langConfig.getString("INVENTORY_SPOTS_PLAYER", "Your spots");
            INVENTORY_SPOTS_WORLD = langConfig.getString("INVENTORY_SPOTS_WORLD", "World spots");
            INVENTORY_WORLDS = langConfig.getString("INVENTORY_WORLDS", "Worlds Spawn Points");
            // Player files are named by UUID and world files by world name. Both sit in the plugin
            // folder and by default share the same .spots extension.
            PLAYERS_SPOTS_EXTENSION = langConfig.getString("PLAYERS_SPOTS_EXTENSION", ".spots");
            WORLD_SPOTS_EXTENSION = langConfig.getString("WORLD_SPOTS_EXTENSION", ".spots");
            // Menu item texts
            ITEM_WORLD_SPOTS = langConfig.getString("ITEM_WORLD_SPOTS", "&3World &6Spots");
            ITEM_YOUR_SPOTS = langConfig.getString("ITEM_YOUR_SPOTS", "&6Your &3Spots");
            ITEM_HOME = langConfig.getString("ITEM_HOME", "&6Home &3sweet Home");
            ITEM_HOME_2 = langConfig.getString("ITEM_HOME_2", "&fUnique by Player");
            ITEM_RANDOM_LOCATION = langConfig.getString("ITEM_RANDOM_LOCATION", "&3Explore somewhere &6else");
            ITEM_MAP_SPAWN = langConfig.getString("ITEM_MAP_SPAWN", "&3World &6spawn point");
            ITEM_PLAYER_RESPAWN = langConfig.getString("ITEM_PLAYER_RESPAWN", "&6Your &3respawn point");
            ITEM_WORLDS_SPAWNS = langConfig.getString("ITEM_WORLDS_SPAWNS", "&3Worlds &3Spawns");
            ITEM_LAST_POSITION = langConfig.getString("ITEM_LAST_POSITION", "&6Back to your &3last position.");
            ITEM_HELP = langConfig.getString("ITEM_HELP", "Help Book");
            ITEM_TELEPORT_ON_CLICK = langConfig.getString("ITEM_TELEPORT_ON_CLICK", "&3click to Teleport now");
            // General Messages / Warnings
            MESSAGE_NO_PERMISSION = langConfig.getString("MESSAGE_NO_PERMISSION", "You do not have permission.");
            MESSAGE_NO_SPOTS = langConfig.getString("MESSAGE_NO_SPOTS", "No spots available.");
            MESSAGE_COMMAND_PLAYER_ONLY = langConfig.getString("MESSAGE_COMMAND_PLAYER_ONLY", "Only players can use this command.");
            MESSAGE_CATEGORY_NOT_AVAILABLE = langConfig.getString("MESSAGE_CATEGORY_NOT_AVAILABLE", "This category is not available.");
            // Messages / warnings for "ADD"
            MESSAGE_NO_PERMISSION_ADD_WORLD = langConfig.getString("MESSAGE_NO_PERMISSION_ADD_WORLD", "You don't have permission to add world spots.");
            // Filled with the spot name and then the index. A translation with more than two
            // placeholders makes String.format throw MissingFormatArgumentException.
            MESSAGE_WORLD_SPOT_ADDED = langConfig.getString("MESSAGE_WORLD_SPOT_ADDED", "Added world spot '%s' at your location with index %s.");
            MESSAGE_WORLD_MAXIMUM_SPOTS_REACHED = langConfig.getString("MESSAGE_WORLD_MAXIMUM_SPOTS_REACHED", "Maximum number for world spots reached.");
            MESSAGE_NO_PERMISSION_HOME = langConfig.getString("MESSAGE_NO_PERMISSION_HOME", "You don't have permission to add a home.");
            MESSAGE_WORLD_NO_HOME = langConfig.getString("MESSAGE_WORLD_NO_HOME", "You can not use home category in world.");
            MESSAGE_PLAYER_MAXIMUM_SPOTS_REACHED = langConfig.getString("MESSAGE_PLAYER_MAXIMUM_SPOTS_REACHED", "Maximum number for player spots reached.");
            MESSAGE_PLAYER_SPOT_ADDED = langConfig.getString("MESSAGE_PLAYER_SPOT_ADDED", "Added your player spot '%s' at your location with index %s.");
            MESSAGE_INVALID_TYPE = langConfig.getString("MESSAGE_INVALID_TYPE", "Invalid type. Use /kirk add world <CATEGORY> <NAME> | /kirk add player <CATEGORY> <NAME> | /kirk add player home.");
            // Messages / warnings for "REMOVE"
            MESSAGE_NO_PERMISSION_REMOVE_WORLD = langConfig.getString("MESSAGE_NO_PERMISSION_REMOVE_WORLD", "You don't have permission to remove server spots.");
            // One %s, filled with the index.
            MESSAGE_WORLD_SPOT_REMOVED = langConfig.getString("MESSAGE_WORLD_SPOT_REMOVED", "Removed world spot with index %s.");
            MESSAGE_WORLD_SPOT_NOTFOUND = langConfig.getString("MESSAGE_WORLD_SPOT_NOTFOUND", "World spot with index %s not found.");
            MESSAGE_NO_PERMISSION_REMOVE_PLAYER = langConfig.getString("MESSAGE_NO_PERMISSION_REMOVE_PLAYER", "You don't have permission to remove player spots.");
            MESSAGE_PLAYERSPOT_REMOVED = langConfig.getString("MESSAGE_PLAYERSPOT_REMOVED", "Removed your player spot with index %s.");
            MESSAGE_INVALID_REMOVE_TYPE = langConfig.getString("MESSAGE_INVALID_REMOVE_TYPE", "Invalid. Please use world or player.");
            MESSAGE_PLAYERSPOT_NOTFOUND = langConfig.getString("MESSAGE_PLAYERSPOT_NOTFOUND", "Player spot with index %s not found.");
            // Messages / warnings
            MESSAGE_SAFESPOT_NOTFOUND = langConfig.getString("MESSAGE_SAFESPOT_NOTFOUND", "Kirk did not find a safe random spot. Retry again.");
            // The %d is filled with TELEPORT_DELAY, an int. A translated message using another
            // conversion such as %f makes String.format throw IllegalFormatConversionException.
            MESSAGE_TELEPORT_WILL_START = langConfig.getString("MESSAGE_TELEPORT_WILL_START", "Teleport will start in %d seconds.");
            MESSAGE_TELEPORT_WORLDSPAWN_WILL_START = langConfig.getString("MESSAGE_TELEPORT_WORLDSPAWN_WILL_START", "Teleport to world spawn in %d seconds.");
            MESSAGE_TITLE_TELEPORT = langConfig.getString("MESSAGE_TITLE_TELEPORT", "Kirk Teleporter");
            MESSAGE_SUBTITLE_TELEPORT = langConfig.getString("MESSAGE_SUBTITLE_TELEPORT", "displaced your atoms &6the right way");
            MESSAGE_NO_PERMISSION_ADD_PLAYERSPOT = langConfig.getString("MESSAGE_NO_PERMISSION_ADD_PLAYERSPOT", "You don't have permission to add player spots.");
        }


    // Processing Menu Icon Items / Titles / Lore
    private void initializeMenuIcons() {
        // Keys must match the names in the slot map of OpenMainMenu; a key missing here leaves
        // that slot empty.
        MENU_ICONS = new HashMap<>();
        // Lore lines are translated here; titles keep their & codes and are translated when the
        // menu is built.
        MENU_ICONS.put("WORLD_SPOTS", new MenuIcon(ITEM_WORLD_SPOTS, Material.LIGHT_BLUE_DYE, Collections.singletonList(translateColorCodes("&6---"))));
        MENU_ICONS.put("YOUR_SPOTS", new MenuIcon(ITEM_YOUR_SPOTS, Material.ORANGE_DYE, Collections.singletonList(translateColorCodes("&6---"))));
        MENU_ICONS.put("YOUR_HOME", new MenuIcon(ITEM_HOME, Material.ORANGE_BED, Arrays.asList(translateColorCodes(ITEM_HOME_2), translateColorCodes("&6---"))));
        MENU_ICONS.put("RANDOM_LOCATION", new MenuIcon(ITEM_RANDOM_LOCATION, Material.RECOVERY_COMPASS, Collections.singletonList(translateColorCodes("&6---"))));
        MENU_ICONS.put("MAP_SPAWN", new MenuIcon(ITEM_MAP_SPAWN, Material.LIGHT_BLUE_CANDLE, Collections.singletonList(translateColorCodes("&6---"))));
        MENU_ICONS.put("PLAYER_RESPAWN", new MenuIcon(ITEM_PLAYER_RESPAWN, Material.ORANGE_CANDLE, Collections.singletonList(translateColorCodes("&6---"))));
        MENU_ICONS.put("WORLDS_SPAWNS", new MenuIcon(ITEM_WORLDS_SPAWNS, Material.LIGHT_BLUE_CARPET, Collections.singletonList(translateColorCodes("&6---"))));
        MENU_ICONS.put("LAST_POSITION", new MenuIcon(ITEM_LAST_POSITION, Material.ORANGE_CARPET, Collections.singletonList(translateColorCodes("&6---"))));
        MENU_ICONS.put("HELP", new MenuIcon(ITEM_HELP, Material.LIGHT_BLUE_HARNESS, Collections.singletonList(translateColorCodes("&6---"))));
    }

    // Loading a FileConfiguration from a file
    private static FileConfiguration loadConfig(String filePath) throws Exception {
        File file = new File(filePath);
        return YamlConfiguration.loadConfiguration(file);
    }

    // Load KirkSpots from a YAML file
    public static Map<String, KirkSpot> loadSpotsFromFile(String filePath) {
        File file = new File(filePath); // File handle
        Map<String, KirkSpot> spots = new HashMap<>(); // Map for StringKey & KirkSpots
        if (!file.exists()) return spots; // If the file doesn't exist, return an empty map
        // Loading the file configuration and process each entry
        try {
            FileConfiguration config = YamlConfiguration.loadConfiguration(file);
            for (String key : config.getKeys(false)) {
                ConfigurationSection section = config.getConfigurationSection(key);
                if (section == null) continue;
                String category = section.getString("category", ""); // Getting "category"
                String name = section.getString("name", ""); // Get "name" 
                // Location components (world, x, y, z, pitch, yaw)
                ConfigurationSection loc = section.getConfigurationSection("location");
                if (loc == null) continue;
                String worldName = loc.getString("world", "");
                double x = loc.getDouble("x", 0);
                double y = loc.getDouble("y", 0);
                double z = loc.getDouble("z", 0);
                // Read back as double and narrowed to float for Location.
                float yaw = (float) loc.getDouble("yaw", 0);
                float pitch = (float) loc.getDouble("pitch", 0);
                World world = Bukkit.getWorld(worldName); // Get world instance

                if (world == null) continue;

                // Create and store the KirkSpot
                Location location = new Location(world, x, y, z, yaw, pitch);
                // The YAML key becomes the spot index.
                KirkSpot spot = new KirkSpot(category, location, name, key);
                spots.put(key, spot); // Putting spot to map
            }
        } catch (Exception e) {
            Bukkit.getLogger().log(Level.WARNING, "[Kirk | ERROR] Failed to load spots from file: " + file.getAbsolutePath(), e);
        }
        return spots;
    }

    // Save Data to Config files
    public static void saveSpotsToFile(String filePath, Map<String, KirkSpot> spots) {
        try {
            File file = new File(filePath);
            FileConfiguration config = YamlConfiguration.loadConfiguration(file); // Load existing config
            // Clear existing config database
            for (String key : config.getKeys(false)) {
                config.set(key, null);
            }
            // Convert each KirkSpot to a map and store it in the configuration
            for (Map.Entry<String, KirkSpot> entry : spots.entrySet()) {
                config.set(entry.getKey(), entry.getValue().toMap());
            }
            // Save the updated config to the file
            config.save(file);
    
        } catch (Exception e) {
            Bukkit.getLogger().log(Level.WARNING, "[Kirk | ERROR] Failed to save spots to file: " + filePath, e);
        }
    }

    // ==============================
    // Category and Item Management
    // ==============================

    // Loads category materials (items) based on config.yml
    private void loadCategoryItems() {
        FileConfiguration config = getConfig();
        // Cleared first, so categories removed from config.yml do not survive a reload.
        CATEGORY_ITEMS.clear(); // Clears the current category item map
        // Check if "category-items" section exists in config.yml
        if (config.isConfigurationSection("category-items")) {
            // Keys keep their case, and onCommand matches categories exactly.
            for (String category : config.getConfigurationSection("category-items").getKeys(false)) {
                String itemName = config.getString("category-items." + category);
                Material material = Material.matchMaterial(itemName); // Converts string to Material
                if (material != null) {CATEGORY_ITEMS.put(category, material);} // Adds category and material to the map
                else getLogger().warning("Invalid material for category '" + category + "': " + itemName);
            }
        }
    }  
    

    /**
     * Utility methods for translating color codes, closing menus,
     * and handling particle effects or items.
     */

            // Method to handle color code translation
            public static String translateColorCodes(String text) {
                return ChatColor.translateAlternateColorCodes('&', text);
            }

            // Method to close the opened inventories
            public static void closeItAll() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    InventoryView openInventory = player.getOpenInventory();
                    if (openInventory != null) {
                        String title = openInventory.getTitle();

                        // Closes any open view whose title equals one of the four menu titles;
                        // this is the same title test the click handler uses.
                        if (INVENTORY_MAINMENU.equals(title) || INVENTORY_SPOTS_PLAYER.equals(title) || INVENTORY_SPOTS_WORLD.equals(title) || INVENTORY_WORLDS.equals(title)) {
                            player.closeInventory();
                        }
                    }
                }
            }

            // Method to calculate distance
            public static double getDistance(Location loc1, Location loc2) {
                double dx = loc2.getX() - loc1.getX();
                double dy = loc2.getY() - loc1.getY();
                double dz = loc2.getZ() - loc1.getZ();
                return Math.sqrt(dx * dx + dy * dy + dz * dz);
            }

            // Method to convert boolean to "Yes" or "No"
            public static String boolToYesNo(boolean bool) {
                return bool? translateColorCodes("&6Yes") : translateColorCodes("&3No");
            }

            // Showing a client-side froglight block under the player
            public static void FakeBlockUnderTeleport(Player player, Location centerLocation) {
                // sendBlockChange alters only what this client sees. The server block stays
                // untouched, and the real block returns when the client receives a fresh update
                // for it.
                player.sendBlockChange(centerLocation.clone().add(0, -1.0, 0), Material.PEARLESCENT_FROGLIGHT.createBlockData());
            }

            // Method to ensure inventory size is between 9 and 54 and rounded to 9 steps
            public static int adaptInventorySize(int num) {
                // Rounds up to whole rows of 9 and clamps to 9..54, the sizes Bukkit accepts for
                // chest inventories. For 10, (10 + 8) / 9 = 2 rows, so 18; 0 gives 9; 60 gives 63,
                // clamped to 54.
                return Math.max(MIN_INVENTORY_SIZE, Math.min(MAX_INVENTORY_SIZE, ((num + SLOTS_STEP - 1) / SLOTS_STEP) * SLOTS_STEP));
            }
            
            // Method To PlaySound(player, sound, 0.8f, 0.2f)
            public static void SoundPlay(Player player, Location centerLocation) {
                player.playSound(centerLocation, DEFAULT_SOUND_TELEPORTED, SoundCategory.UI, 0.8f, 0.2f);
            }

            public static void starTrekTeleportArrival(Player player, Location centerLocation) {
                World world = player.getWorld();
                Random random = new Random();
            
                // 50 bursts of 20 particles each, 1000 in all. Each burst is centred within one
                // block of the target and spread 2, 5 and 2 blocks on x, y and z.
                for (int i = 0; i < 50; i++) {
                    double offsetX = (random.nextDouble() - 0.5) * 2;
                    double offsetY = (random.nextDouble() - 0.5) * 2;
                    double offsetZ = (random.nextDouble() - 0.5) * 2;
                    Location particleLocation = centerLocation.clone().add(offsetX, offsetY, offsetZ);
                    world.spawnParticle(Particle.FIREWORK, particleLocation, 20, 2, 5.0, 2, 0.04);
                }   
        
            }

            public static void starTrekTeleportArrival2(Player player, Location centerLocation) {
                World world = player.getWorld();
                Random random = new Random();
                List<Color> colors = Arrays.asList(
                    Color.fromRGB(255, 0, 0),    // Red
                    Color.fromRGB(0, 255, 0),    // Green
                    Color.fromRGB(0, 0, 255),    // Blue
                    Color.fromRGB(255, 255, 0),  // Yellow
                    Color.fromRGB(255, 0, 255),  // Magenta
                    Color.fromRGB(0, 255, 255),  // Cyan
                    Color.fromRGB(255, 165, 0),  // Orange
                    Color.fromRGB(75, 0, 130),   // Indigo
                    Color.fromRGB(238, 130, 238) // Violet
                );
                // 100 single particles within 2 blocks of the target.
                for (int i = 0; i < 100; i++) {
                    double offsetX = (random.nextDouble() - 0.5) * 4;
                    double offsetY = (random.nextDouble() - 0.5) * 4;
                    double offsetZ = (random.nextDouble() - 0.5) * 4;
                    Color color = colors.get(random.nextInt(colors.size()));
                    Location particleLocation = centerLocation.clone().add(offsetX, offsetY, offsetZ);
                    Particle.DustOptions dustOptions = new Particle.DustOptions(color, 1.0f);
                    world.spawnParticle(Particle.DUST, particleLocation, 1, 0, 0, 0, 0, dustOptions);
                }
                // Then 20 bursts of 2 fireworks particles within 3 blocks.
                for (int i = 0; i < 20; i++) {
                    double offsetX = (random.nextDouble() - 0.5) * 6;
                    double offsetY = (random.nextDouble() - 0.5) * 6;
                    double offsetZ = (random.nextDouble() - 0.5) * 6;
                    Location particleLocation = centerLocation.clone().add(offsetX, offsetY, offsetZ);
                    world.spawnParticle(Particle.FIREWORK, particleLocation, 2);
                }
            }


            // Helper function to get a safe, non-suffocating spawn location in a biome other than the player's, skipping LAVA and WATER ground
            public static Location getSafeLocation(Player player, World world, double xRange, double zRange) {
                Biome originalBiome = player.getLocation().getBlock().getBiome();
                Random rand = new Random();
                // Try a few times to find a valid spawn location
                for (int attempt = 0; attempt < GETSAFELOCATION_MAX_TRIES; attempt++) {
                    // Maps nextDouble in [0, 1) to [-range, range). With range 1000 and a draw of
                    // 0.75, the offset is (1.5 - 1) * 1000 = 500.
                    double randomX = (rand.nextDouble() * 2 - 1) * xRange;
                    double randomZ = (rand.nextDouble() * 2 - 1) * zRange;
                    // The block column holding the spot, rounded down as Location.getBlock does, so
                    // that negative coordinates check the column the player lands in.
                    int blockX = (int) Math.floor(randomX);
                    int blockZ = (int) Math.floor(randomZ);
                    int highestY = world.getHighestBlockYAt(blockX, blockZ);
                    Location spawnLocation = new Location(world, randomX, highestY + 1, randomZ);
                    // Ground block and the two blocks the player would occupy
                    Block ground = world.getBlockAt(blockX, highestY, blockZ);
                    Block playerFeet = world.getBlockAt(blockX, highestY + 1, blockZ);
                    Block playerHead = world.getBlockAt(blockX, highestY + 2, blockZ);
                    // Ensure the ground is solid and the spawn locations aren't blocked
                    if (ground.getType().isSolid() && !playerFeet.getType().isSolid()) {
                        // Ensure the ground block is not a blacklisted material
                        Material groundType = ground.getType();
                        if (groundType == Material.LAVA || groundType == Material.WATER) {
                            continue; // Skip blacklisted ground types
                        }
                        // Check that feet and head blocks are air (standing room)
                        if (playerFeet.getType() == Material.AIR && playerHead.getType() == Material.AIR) {
                            // If the spawn location is in a different biome, return it
                            if (spawnLocation.getBlock().getBiome() != originalBiome) {
                                return spawnLocation;
                            }
                        }
                    }
                }
                // If no valid location is found after multiple attempts
                return null;
            }

            /**
             * Built once in onEnable and shared by every opening.
             */
            private void createKirkHelpBook() {
                KIRKHELPBOOK = new ItemStack(Material.WRITTEN_BOOK);
                BookMeta bookMeta = (BookMeta) KIRKHELPBOOK.getItemMeta();
                bookMeta.setTitle("Kirk Help");
                bookMeta.setAuthor("pixelsmith@spigot");
                String page1 = ChatColor.DARK_AQUA + "Kirk" + ChatColor.BOLD + " Commands\n" +
                               ChatColor.GOLD + "/kirk add player <category> <name>" + ChatColor.GRAY + " - Add a player location\n\n" +
                               ChatColor.GOLD + "/kirk add world <category> <name>" + ChatColor.GRAY + " - Add a world location";
                String page2 = ChatColor.DARK_AQUA + "Kirk" + ChatColor.BOLD + " Commands\n" +
                ChatColor.GOLD + "/kirk remove player <name>" + ChatColor.GRAY + " - Remove a player location\n\n" +
                ChatColor.GOLD + "/kirk remove world <name>" + ChatColor.GRAY + " - Remove a world location";
                String page3 = ChatColor.DARK_RED + "EXTRA INFO:\n" +
                               ChatColor.GRAY + "- Nothing yet!\n" +
                               ChatColor.GRAY + "- \n" +
                               ChatColor.GRAY + "- \n" +
                               ChatColor.GRAY + "- \n";
                bookMeta.setPages(Arrays.asList(page1, page2, page3));
                KIRKHELPBOOK.setItemMeta(bookMeta);
            }

    /*
    //////////////////////////////////////////////////
    Locations (looks like warps wow!)
    */  
    // KirkSpot Class
    public static class KirkSpot {
        public String category;
        public String name;
        public String index;
        public String worldName;
        public double x;
        public double y;
        public double z;
        public float yaw;
        public float pitch;
        // Constructor for KirkSpot
        public KirkSpot(String category, Location location, String name, String index) {
            this.category = category;
            this.name = name;
            this.index = index;
            this.worldName = location.getWorld().getName();
            this.x = location.getX();
            this.y = location.getY();
            this.z = location.getZ();
            this.yaw = location.getYaw();
            this.pitch = location.getPitch();
        }
        // Converts the KirkSpot to a map
        public Map<String, Object> toMap() {
            Map<String, Object> locationMap = new HashMap<>();
            locationMap.put("world", worldName);
            locationMap.put("x", x);
            locationMap.put("y", y);
            locationMap.put("z", z);
            locationMap.put("yaw", yaw);
            locationMap.put("pitch", pitch);
            Map<String, Object> spotMap = new HashMap<>();
            spotMap.put("category", category);
            spotMap.put("name", name);
            spotMap.put("location", locationMap);
            return spotMap;
        }
        // Static method to create a KirkSpot from a map
        public static KirkSpot fromMap(String index, Map<String, Object> map) {
            try {
                Map<String, Object> locationMap = (Map<String, Object>) map.get("location");
                String worldName = (String) locationMap.get("world");
                World world = Bukkit.getWorld(worldName); // Get the world by name
                if (world == null) return null; // If the world is not found, return null
            
                double x = ((Number) locationMap.get("x")).doubleValue();
                double y = ((Number) locationMap.get("y")).doubleValue();
                double z = ((Number) locationMap.get("z")).doubleValue();
                float yaw = ((Number) locationMap.getOrDefault("yaw", 0.0)).floatValue();
                float pitch = ((Number) locationMap.getOrDefault("pitch", 0.0)).floatValue();
                Location location = new Location(world, x, y, z, yaw, pitch);
            
                String category = (String) map.get("category");
                String name = (String) map.get("name");
            
                return new KirkSpot(category, location, name, index);
    
            } catch (Exception e) {
                Bukkit.getLogger().log(Level.WARNING, "[Kirk | ERROR] Failed to create KirkSpot from map: ", e);
                return null;
            }
        }
    }

    // Generating unique index .spot
    public static String generateUniqueIndex(Set<String> existingIndexes) {
        Random random = new Random();
        String index;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < INDEX_RANDOM_LENGTH; i++) {sb.append(random.nextInt(10));}
            index = sb.toString();
        } while (existingIndexes.contains(index));
        return index;
    } 

    /*
    ///////////////////////////////////////////////////////
        Menu Inventories : Menu Creation etc.
    */ 

    // Icons instance
    public static class MenuIcon {
        public final String title;
        public final Material material;
        public final List<String> lore;
    
        public MenuIcon(String title, Material material, List<String> lore) {
            this.title = title;
            this.material = material;
            this.lore = lore;
        }
    }

    // Item creation method
    public static ItemStack createMenuItem(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            meta.setLore(lore); // Set lore directly
            item.setItemMeta(meta);
        }
        return item;
    }

    // GUI Menu
    public static void OpenMainMenu(Player player) {
        // Creating the main menu inventory with a name from INVENTORY_MAINMENU
        Inventory mainMenu = Bukkit.createInventory(null, 9, INVENTORY_MAINMENU); // 9-slot inventory for the main menu
        // Mapping positions to item keys
        Map<Integer, String> slotToIconKey = Map.of(
            0, "WORLD_SPOTS",
            1, "MAP_SPAWN",
            2, "WORLDS_SPAWNS",
            3, "HELP",
            4, "RANDOM_LOCATION",
            5, "YOUR_SPOTS",
            6, "PLAYER_RESPAWN",
            7, "LAST_POSITION",
            8, "YOUR_HOME"
        );
        // Get the current world of the player
        String worldName = player.getWorld().getName();
        // Calculate and prepare the world spots count
        int worldSpotsCount = 0;
        // Both spot files are read from disk each time the menu opens.
        String worldFilePath = DATA_FILEPATH + worldName + WORLD_SPOTS_EXTENSION;  // Load world spots from file and count the non-home ones
        Map<String, KirkSpot> worldSpots = loadSpotsFromFile(worldFilePath);
        for (KirkSpot spot : worldSpots.values()) {
            // Home spots are left out of both counts.
            if (!"home".equalsIgnoreCase(spot.category)) {
                worldSpotsCount++;
            }
        }
        // Prepare player spots count
        int playerSpotsCount = 0;
        boolean hasHome = false;
        String playerFilePath = DATA_FILEPATH + player.getUniqueId().toString() + PLAYERS_SPOTS_EXTENSION;
        Map<String, KirkSpot> playerSpots = loadSpotsFromFile(playerFilePath);
        for (KirkSpot spot : playerSpots.values()) {
            if ("home".equalsIgnoreCase(spot.category)) {
                hasHome = true; // Set hasHome to true if a home spot is found
            } else {
                playerSpotsCount++; // Increment for non-home spots
            }
        }
        // Loop through each index and corresponding menu item
        for (Map.Entry<Integer, String> entry : slotToIconKey.entrySet()) {
            int index = entry.getKey();
            String iconKey = entry.getValue();
            MenuIcon icon = MENU_ICONS.get(iconKey); // Retrieve MenuIcon from MENU_ICONS map
            if (icon == null) continue; // Skip if item not found
            // Create a copy of the lore to avoid modifying the original
            List<String> updatedLore = new ArrayList<>(icon.lore);
            // Add status info to the lore
            switch (index) {
                case 0: // WORLD_SPOTS
                    // Permission status of the player
                    updatedLore.add(ChatColor.WHITE + "Permission: " + (player.hasPermission(PERMISSION_WORLD)? ChatColor.GREEN + "Yes" : ChatColor.RED + "No"));
                    updatedLore.add(ChatColor.WHITE + "Permission.add: " + (player.hasPermission(PERMISSION_WORLD_ADD)? ChatColor.GREEN + "Yes" : ChatColor.RED + "No"));
                    updatedLore.add(ChatColor.WHITE + "Permission.remove: " + (player.hasPermission(PERMISSION_WORLD_REMOVE)? ChatColor.GREEN + "Yes" : ChatColor.RED + "No"));
                    updatedLore.add(ChatColor.GOLD + String.format("%d Spots in data", worldSpotsCount));
                    updatedLore.add("");
                    updatedLore.add(ChatColor.DARK_AQUA + "Click to view.");
                    break;
                // Distance to world spawn / click to teleport
                case 1: // MAP_SPAWN
                World world = player.getWorld();
                Location worldSpawn = world.getSpawnLocation();
                // Both points are in the player's current world, which Location.distance requires.
                double distance = player.getLocation().distance(worldSpawn);
                updatedLore.add(ChatColor.WHITE + String.format("World spawn is %.2f blocks away.", distance));
                updatedLore.add("");
                updatedLore.add(ChatColor.DARK_AQUA + "Click to Teleport now");
                    break;
                case 2: // WORLDS_SPAWNS
                List<World> worlds = new ArrayList<>(Bukkit.getWorlds());
                int worldCount = worlds.size();
                updatedLore.add(ChatColor.WHITE + "Permission: " + (player.hasPermission(PERMISSION_PLAYER_WORLD_CHANGE)? ChatColor.GREEN + "Yes" : ChatColor.RED + "No"));
                updatedLore.add(ChatColor.WHITE + String.format("There are %d worlds.", worldCount));
                updatedLore.add("");
                updatedLore.add(ChatColor.DARK_AQUA + "Click to view");
                    break;
                case 3: // HELP
                updatedLore.add(ChatColor.WHITE + String.format("Resume of Kirk commands and extra info"));
                updatedLore.add("");
                updatedLore.add(ChatColor.DARK_AQUA + "Click to view now");
                    break;
                case 4: // RANDOM_LOCATION
                updatedLore.add(ChatColor.WHITE + "Permission: " + (player.hasPermission(PERMISSION_PLAYER_RANDOM)? ChatColor.GREEN + "Yes" : ChatColor.RED + "No"));
                updatedLore.add(ChatColor.WHITE + "- safe spot guarantee");
                updatedLore.add(ChatColor.WHITE + String.format("- max distance: %.2f blocks", TELEPORT_RANDOM_RANGE));
                updatedLore.add(ChatColor.WHITE + "- different Biome");
                updatedLore.add("");
                updatedLore.add(ChatColor.DARK_AQUA + "Click to Teleport now");
                    break;
                case 5: // YOUR_SPOTS
                updatedLore.add(ChatColor.WHITE + "Permission: " + (player.hasPermission(PERMISSION_PLAYER)? ChatColor.GREEN + "Yes" : ChatColor.RED + "No"));
                updatedLore.add(ChatColor.GOLD + String.format("%d Spots in data", playerSpotsCount));
                updatedLore.add("");
                updatedLore.add(ChatColor.DARK_AQUA + "Click to view");
                    break;
                case 6: // PLAYER_RESPAWN
                Location respawnLocation = player.getRespawnLocation();
                // Location.distance needs both points in one world, so a respawn in another world
                // is named instead.
                if (respawnLocation != null && respawnLocation.getWorld() != player.getWorld()) {
                    updatedLore.add(ChatColor.WHITE + String.format("Your respawn is in %s.", respawnLocation.getWorld().getName()));
                } else if (respawnLocation != null) {
                    double respawnDistance = player.getLocation().distance(respawnLocation);
                    updatedLore.add(ChatColor.WHITE + String.format("Your respawn is %.2f blocks away.", respawnDistance));
                } else {
                    updatedLore.add(ChatColor.WHITE + String.format("Your respawn is not set."));
                }
                updatedLore.add("");
                updatedLore.add(ChatColor.DARK_AQUA + "Click to Teleport now");
                    break;
                case 7: // LAST_POSITION
                updatedLore.add(ChatColor.WHITE + "Permission: " + (player.hasPermission(PERMISSION_PLAYER_LAST)? ChatColor.GREEN + "Yes" : ChatColor.RED + "No"));
                updatedLore.add(ChatColor.WHITE + "Not yet implemented.");
                    break;
                case 8: // YOUR_HOME
                updatedLore.add(ChatColor.WHITE + "Permission: " + (player.hasPermission(PERMISSION_PLAYER_HOME)? ChatColor.GREEN + "Yes" : ChatColor.RED + "No"));
                updatedLore.add(hasHome? ChatColor.WHITE + "Your home is " + ChatColor.GOLD + "set and saved." : ChatColor.WHITE + "You " + ChatColor.GOLD + "do not " + ChatColor.WHITE + "have set your home yet.");
                updatedLore.add("");
                updatedLore.add(ChatColor.DARK_AQUA + "Click to Teleport now");
                    break;
            }
            // Set the item in the inventory at the correct index with the updated lore list
            mainMenu.setItem(index, createMenuItem(icon.material, ChatColor.translateAlternateColorCodes('&', icon.title), translateLoreColors(updatedLore)));
        }
        // Open the inventory for the player
        player.openInventory(mainMenu);
    }

    private static List<String> translateLoreColors(List<String> lore) {
        List<String> translatedLore = new ArrayList<>();
        for (String line : lore) {
            translatedLore.add(ChatColor.translateAlternateColorCodes('&', line));
        }
        return translatedLore;
    }

    // Method to handle the logic for teleporting to world spawns
    public void WorldsSpawns(Player player) {
        // Get a list of all available worlds
        List<World> allWorlds = new ArrayList<>(Bukkit.getWorlds());
        int numWorlds = allWorlds.size();
        // If there are more than 54 worlds, take a random selection of 54
        if (numWorlds > WORLDS_SPAWNS_LIMIT) {
            Collections.shuffle(allWorlds, new Random());
            allWorlds = allWorlds.subList(0, WORLDS_SPAWNS_LIMIT);
        }
        // Create the inventory for displaying the worlds
        int inventorySize = adaptInventorySize(numWorlds);
        Inventory inventory = Bukkit.createInventory(null, inventorySize, INVENTORY_WORLDS);
        // Generate items for each world
        Random random = new Random();
        for (World world : allWorlds) {
            Location spawnLocation = world.getSpawnLocation();
            // Select a random material from WORLDS_SPAWNS_ITEMS
            Material material = WORLDS_SPAWNS_ITEMS[random.nextInt(WORLDS_SPAWNS_ITEMS.length)];
            ItemStack worldItem = new ItemStack(material);
            ItemMeta meta = worldItem.getItemMeta();
            if (meta != null) {
                // Set the item name to the world name and the display name to a variable
                meta.setItemName(world.getName());
                meta.setDisplayName(ChatColor.GOLD + world.getName());
                // Create lore based on whether a spawn point is set
                List<String> lore = new ArrayList<>();
                if (spawnLocation != null) {
                    lore.add(ChatColor.GREEN + "Spawn point for this world is available");
                    lore.add("");
                    lore.add(ChatColor.YELLOW + "Click to teleport now");
                } else {
                    lore.add(ChatColor.RED + "Spawn point not found");
                }
                meta.setLore(lore); // Set the lore for the item
                worldItem.setItemMeta(meta);
            }
            // Add the item to the inventory
            inventory.addItem(worldItem);
        }
        player.openInventory(inventory);
    }

    // Method to open the spots menu based on type
    public void OpenSpotsInventory(Player player, String spotType) {
        String filePath = DATA_FILEPATH + player.getUniqueId().toString() + PLAYERS_SPOTS_EXTENSION;
        String inventoryTitle = INVENTORY_SPOTS_PLAYER; // Default for player type
    
        // If the type is 'world', use the world-specific file and title
        if (spotType.equalsIgnoreCase("world")) {
            filePath = DATA_FILEPATH + player.getWorld().getName() + WORLD_SPOTS_EXTENSION;
            inventoryTitle = INVENTORY_SPOTS_WORLD;
        }
    
        Map<String, KirkSpot> spots = loadSpotsFromFile(filePath); // Load spots
        int numSpots = spots.size();
        // Home spots count here, so a file holding only a home opens an empty menu rather than
        // sending this message.
        if (numSpots == 0) {
            player.sendMessage(MESSAGE_NO_SPOTS);
            return;
        }
    
        // Adapt inventory size based on the number of spots
        int inventorySize = adaptInventorySize(numSpots);
        Inventory inventory = Bukkit.createInventory(null, inventorySize, inventoryTitle);
    
        int index = 0; // Track placement position
        // Slots are filled one after another in this map's iteration order, skipping home spots.
        // onInventoryClick finds a spot from its slot by repeating exactly this walk, so placement
        // and lookup must stay in step.
        for (Map.Entry<String, KirkSpot> entry : spots.entrySet()) {
            KirkSpot spot = entry.getValue();
            if ("home".equalsIgnoreCase(spot.category)) {
                continue; // Skip adding this spot to the inventory but continue the loop
            }
            // Get the material for the category from the CATEGORY_ITEMS map
            Material material = CATEGORY_ITEMS.get(spot.category);
            // Create the display item for the spot
            ItemStack spotItem = createMenuItem(
                material,
                translateColorCodes("&3" + spot.category), // Category as item title
                Arrays.asList(
                    translateColorCodes("&6" + spot.name), // Name of the spot
                    translateColorCodes("&6---"),
                    "",
                    translateColorCodes(ITEM_TELEPORT_ON_CLICK)
                )
            );
            inventory.setItem(index, spotItem);
            index++; // Increment only for non-home spots
        }
        player.openInventory(inventory); // Open the inventory
    }

    /**
     * Commands Control Management
     * onCommand with comparison, checking arguments etc :)
     */

        /*
        /Kirk add player|world category name
        /Kirk remove player|world index
        */
        // Handles the "help", "add" and "remove" commands
        @Override
        public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(MESSAGE_COMMAND_PLAYER_ONLY);
                return true;
            }
            Player player = (Player) sender;
            if (args.length == 0) { // Open the main menu if no subcommand is provided
                OpenMainMenu(player);
                return true;
            }
            Location location = player.getLocation();
            // Only the subcommand and, below, the type are lowercased; categories and indexes keep
            // their case.
            String subCommand = args[0].toLowerCase();

            if ("help".equals(subCommand)) { // Open the kirk help book
                player.openBook(KIRKHELPBOOK);
                return true;
            }
    
            if ("add".equals(subCommand)) {
                // Words from the fourth argument on are joined with single spaces. For /kirk add
                // player mine Deep Cave the name is Deep Cave; with no name given, the spot is
                // called Noname.
                if (args.length >= 3) { // Kirk add {type} {category} [{name...}]
                    String type = args[1].toLowerCase();
                    String category = args[2];
                    String name = "Noname"; // Default metadata
                    if (args.length > 3) { // Concatenate name in case of words with spaces.
                        StringBuilder nameBuilder = new StringBuilder();
                        for (int i = 3; i < args.length; i++) {
                            if (i > 3) nameBuilder.append(" ");
                            nameBuilder.append(args[i]);
                        }
                        name = nameBuilder.toString();
                    }
                    // Check if the category exists in the CATEGORY_ITEMS map
                    if (!CATEGORY_ITEMS.containsKey(category)) { 
                        player.sendMessage(MESSAGE_CATEGORY_NOT_AVAILABLE);
                        return true;
                    }
                    // If the type is 'world' 
                    if ("world".equals(type)) {
                        if (!player.hasPermission(PERMISSION_WORLD_ADD)) {
                            player.sendMessage(MESSAGE_NO_PERMISSION_ADD_WORLD);
                            return true;
                        }
                        // Blocks only the exact lowercase category home.
                        if ("home".equals(category)) {
                            player.sendMessage(MESSAGE_WORLD_NO_HOME);
                            return true;
                        }
                        // Get the file path for the current world
                        String filePath = DATA_FILEPATH + player.getWorld().getName() + WORLD_SPOTS_EXTENSION;
                        // Load existing data from file
                        Map<String, KirkSpot> data = loadSpotsFromFile(filePath);
                        // Check if maximum spots reached
                        if (data.size() >= MAX_WORLD_SPOTS) {
                            player.sendMessage(MESSAGE_WORLD_MAXIMUM_SPOTS_REACHED);
                            return true;
                        }
                        // Generate a unique index
                        String index = generateUniqueIndex(data.keySet());
                        if (index != null && location != null) {
                            // Add the spot to the file
                            data.put(index, new KirkSpot(category, location, name, index));
                            saveSpotsToFile(filePath, data);
                            // Arguments follow the placeholder order in the message: name first,
                            // then index.
                            player.sendMessage(String.format(MESSAGE_WORLD_SPOT_ADDED, name, index));
                        }
                    } else if ("player".equals(type)) {
                        // Check player specific permissions based on the category
                        String requiredPermission;
                        String permissionMessage;
                        if ("home".equals(category)) {
                            requiredPermission = PERMISSION_PLAYER_HOME;
                            permissionMessage = MESSAGE_NO_PERMISSION_HOME;
                        } else {
                            requiredPermission = PERMISSION_PLAYER;
                            permissionMessage = MESSAGE_NO_PERMISSION_ADD_PLAYERSPOT;
                        }
                        // Check if the player has permission for the required category
                        if (!player.hasPermission(requiredPermission)) {
                            player.sendMessage(permissionMessage);
                            return true;
                        }
                        String filePath = DATA_FILEPATH + player.getUniqueId().toString() + PLAYERS_SPOTS_EXTENSION;
                        Map<String, KirkSpot> data = loadSpotsFromFile(filePath);
                        // Handle the 'home' category specifically
                        if ("home".equalsIgnoreCase(category)) {
                            // Find the existing 'home' entry, if it exists, and remove it
                            List<String> homeIndexesToRemove = new ArrayList<>();
                            for (Map.Entry<String, KirkSpot> entry : data.entrySet()) {
                                KirkSpot kirkSpot = entry.getValue();
                                if ("home".equalsIgnoreCase(kirkSpot.category)) {
                                    homeIndexesToRemove.add(entry.getKey());
                                }
                            }
                            // Remove existing home spots
                            for (String oldIndex : homeIndexesToRemove) {data.remove(oldIndex);}
                        }
                        // Check if maximum spots for player reached

                        if (data.size() >= MAX_PLAYER_SPOTS) {
                            player.sendMessage(MESSAGE_PLAYER_MAXIMUM_SPOTS_REACHED);
                            return true;
                        }
                        // Generate a unique index
                        String index = generateUniqueIndex(data.keySet());
                        if (index != null && location != null) {
                            // Add the new spot or home spot to the file
                            data.put(index, new KirkSpot(category, location, name, index));
                            saveSpotsToFile(filePath, data);
                            player.sendMessage(String.format(MESSAGE_PLAYER_SPOT_ADDED, name, index));
                        }
                    } else {
                        player.sendMessage(MESSAGE_INVALID_TYPE);
                    }
                } else {
                    player.sendMessage(MESSAGE_INVALID_TYPE);
                }
            } else if ("remove".equals(subCommand))  {// Handle the "remove" command
                if (args.length >= 3) { // /kirk remove type index
                    String type = args[1].toLowerCase(); // Convert type to lowercase for comparison
                    // Only args[2] is read. A tab completion such as 1234 - Name splits into
                    // several words and still removes 1234.
                    String index = args[2]; // The index is the third argument
                    String worldName = location.getWorld().getName(); // We're using the world name as part of the file path
                    if (worldName == null) {return true;}
                    // Determine the appropriate file path
                    if ("world".equals(type)) {
                        if (!player.hasPermission(PERMISSION_WORLD_REMOVE)) {
                            player.sendMessage(MESSAGE_NO_PERMISSION_REMOVE_WORLD);
                            return true;
                        }
                        String filePath = DATA_FILEPATH + worldName + WORLD_SPOTS_EXTENSION;
                        // Load world spots from the file
                        Map<String, KirkSpot> spots = loadSpotsFromFile(filePath);
                        if (spots.containsKey(index)) {
                            spots.remove(index); // Remove the spot with the specified index
                            saveSpotsToFile(filePath, spots); // Save the updated data back to the file
                            player.sendMessage(String.format(MESSAGE_WORLD_SPOT_REMOVED, index));
                        } else {
                            player.sendMessage(String.format(MESSAGE_WORLD_SPOT_NOTFOUND, index));
                        }
                    } else if ("player".equals(type)) {
                        // Removing a player spot needs the same permission as adding one; players
                        // have no separate remove permission.
                        if (!player.hasPermission(PERMISSION_PLAYER)) {
                            player.sendMessage(MESSAGE_NO_PERMISSION_REMOVE_PLAYER);
                            return true;
                        }
                        String uuid = player.getUniqueId().toString();
                        String fileName = uuid + PLAYERS_SPOTS_EXTENSION;
                        String filePath = DATA_FILEPATH + fileName;
                        // Load player spots from the file
                        Map<String, KirkSpot> spots = loadSpotsFromFile(filePath);
                        if (spots.containsKey(index)) {
                            spots.remove(index); // Remove the spot with the specified index
                            // After this, saveSpotsToFile starts from a missing file and writes
                            // only the remaining spots.
                            deleteConfigFile(filePath); // Delete the old file before rewriting it
                            saveSpotsToFile(filePath, spots); // Save the updated data back to the file
                            player.sendMessage(String.format(MESSAGE_PLAYERSPOT_REMOVED, index));
                        } else {
                            player.sendMessage(String.format(MESSAGE_PLAYERSPOT_NOTFOUND, index));
                        }
                    } else {
                        player.sendMessage(MESSAGE_INVALID_REMOVE_TYPE);
                    }
                    
                } else {
                    // Bukkit shows the command usage when onCommand returns false.
                    return false; // Invalid command format, show usage message
                }
            } else {
                return false; // Invalid command format, show usage message
            }
            return true;
        }
    
        // Method to delete the config file
        private void deleteConfigFile(String filePath) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    
    // Function to handle the teleportation process
    public void TeleportPlayer(Player player, Location location) {
        // Title timings are in ticks: 1 second fade in, 3 seconds shown, 1 second fade out. The
        // sound plays at the destination once the player is there, so that the player hears it.
        player.sendTitle(translateColorCodes(MESSAGE_TITLE_TELEPORT), translateColorCodes(MESSAGE_SUBTITLE_TELEPORT), 20, 60, 20);
        // The effects scheduled after this use the destination passed in, not where the player
        // stands when they run.
        player.teleport(location); SoundPlay(player, location); BukkitScheduler scheduler = Bukkit.getScheduler(); // Set up the delay task 

        // Schedule the fake block under the player two seconds (40 ticks) after the teleport
        scheduler.runTaskLater(this, () -> { FakeBlockUnderTeleport(player, location);  }, 40L);
        // Schedule the star trek effect one second (20 ticks) after the teleport
        scheduler.runTaskLater(this, () -> { starTrekTeleportArrival(player, location);  }, TICKS_PER_SECOND);
    }

    // Handling items clicks / Main menu
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Check if the clicker is a player
        if (!(event.getWhoClicked() instanceof Player)) return;
        // Player who clicked
        Player player = (Player) event.getWhoClicked();
        // Get the title of the inventory (openInventory.getTitle();)
        String inventoryTitle = event.getView().getTitle();
        // Clicked slot
        int slot = event.getRawSlot();
        // Every menu is recognised only by its view title, which comes from the language file, so
        // any other inventory opened under the same title is treated as this menu. All clicks in
        // the view are cancelled, including those in the player's own inventory below.
        if (INVENTORY_MAINMENU.equals(inventoryTitle)) {
            event.setCancelled(true); // Cancel the event to prevent moving items
            // The main menu has 9 slots, so raw slots 0 to 8 are its items and higher raw slots
            // belong to the player's inventory. Slots 6 and 7 have no case, so clicking them only
            // cancels the event.
            if (slot < 0 || slot >= 9) {return;} // Outside the main menu slots
            switch (slot) {
                case 0: // WORLD_SPOTS
                    player.closeInventory(); // Close inventory
                    if (!(player.hasPermission(PERMISSION_WORLD))) {
                        player.sendMessage(MESSAGE_NO_PERMISSION);
                        break;
                    }
                    OpenSpotsInventory(player, "world"); // Open WORLD_SPOTS
                    break;
                case 1: // MAP_SPAWN
                    player.closeInventory(); // Close inventory         
                    World world = player.getWorld();
                    Location spawnLocation = world.getSpawnLocation();
                    player.sendMessage(String.format(MESSAGE_TELEPORT_WORLDSPAWN_WILL_START, TELEPORT_DELAY));
                    // The delay is in ticks, 20 per second times TELEPORT_DELAY, so the default 3
                    // gives 60 ticks. The spawn location is read now, before the wait.
                    runTaskLater(() -> TeleportPlayer(player, spawnLocation), TICKS_PER_SECOND * TELEPORT_DELAY);
                    break;
                case 2: // WORLDS_SPAWNS
                    player.closeInventory(); // Close inventory
                    if (!(player.hasPermission(PERMISSION_PLAYER_WORLD_CHANGE))) {
                        player.sendMessage(MESSAGE_NO_PERMISSION);
                        break;
                    }
                    WorldsSpawns(player); 
                    break;
                case 3: // HELP
                    player.closeInventory(); // Close inventory
                    player.openBook(KIRKHELPBOOK);
                    break;
                case 4: // RANDOM_LOCATION
                    player.closeInventory(); // EXPLORE_SOMEWHERE
                    if (!(player.hasPermission(PERMISSION_PLAYER_RANDOM))) {
                        player.sendMessage(MESSAGE_NO_PERMISSION);
                        break;
                    }
                    // The search runs at click time on the main thread and reads blocks in up to
                    // GETSAFELOCATION_MAX_TRIES columns, which can load their chunks. Only the
                    // teleport itself waits for the delay.
                    Location safeLocation = getSafeLocation(player, player.getWorld(), TELEPORT_RANDOM_RANGE, TELEPORT_RANDOM_RANGE);
                    if (safeLocation != null) {
                        player.sendMessage(String.format(MESSAGE_TELEPORT_WILL_START, TELEPORT_DELAY));
                        // Schedule the title/sound/effect and teleportation to occur after TELEPORT_DELAY seconds
                        runTaskLater(() -> TeleportPlayer(player, safeLocation), TICKS_PER_SECOND * TELEPORT_DELAY);
                    } else { player.sendMessage(MESSAGE_SAFESPOT_NOTFOUND); }
                    break;
                case 5: // YOUR_SPOTS
                    player.closeInventory(); // Close inventory
                    if (!(player.hasPermission(PERMISSION_PLAYER))) {
                        player.sendMessage(MESSAGE_NO_PERMISSION);
                        break;
                    }
                    OpenSpotsInventory(player, "player"); // Open YOUR_SPOTS
                    break;
                case 8: // YOUR_HOME
                    player.closeInventory(); // Close inventory
                    if (!(player.hasPermission(PERMISSION_PLAYER_HOME))) {
                        player.sendMessage(MESSAGE_NO_PERMISSION);
                        break;
                    }
                    String filePath = DATA_FILEPATH + player.getUniqueId().toString() + PLAYERS_SPOTS_EXTENSION;
                    Map<String, KirkSpot> spots = loadSpotsFromFile(filePath);
                    if (spots == null) {return;}
                    for (KirkSpot spot : spots.values()) {
                        // Only the exact lowercase category home matches here, while the menus
                        // hide home spots regardless of case. The break leaves only the loop, so
                        // the first home whose world is loaded is used.
                        if ("home".equals(spot.category)) {                            
                            Location homeLocation = new Location(Bukkit.getWorld(spot.worldName), spot.x, spot.y, spot.z, spot.yaw, spot.pitch);
                            if (homeLocation.getWorld() != null) {
                                player.sendMessage(String.format(MESSAGE_TELEPORT_WILL_START, TELEPORT_DELAY));
                                runTaskLater(() -> TeleportPlayer(player, homeLocation), TICKS_PER_SECOND * TELEPORT_DELAY);
                                break;
                            }
                        }
                    }
                    break;
            }
        } else if (INVENTORY_SPOTS_PLAYER.equals(inventoryTitle)) { // Player spots inventory clicks
            event.setCancelled(true); // Cancel the event to prevent the player from taking items
            // Raw slots number the menu first, then the player's own inventory. adaptInventorySize
            // keeps the menu at least as large as the spot count for up to 54 spots. So while the
            // file is unchanged, a click in the player's own inventory gives a slot no smaller
            // than spots.size(), and the size check below returns early.
            if (slot < 0) {return;} // Ensure that a valid slot or item was clicked
            String filePath = DATA_FILEPATH + player.getUniqueId().toString() + PLAYERS_SPOTS_EXTENSION; // Load spots from the player's spot file
            Map<String, KirkSpot> spots = loadSpotsFromFile(filePath); // Ensure spots are not null
            if (spots == null) {return;}
            // Ensure that the clicked slot is within the bounds of the spot map
            if (slot >= spots.size()) {return;}
            // Get the spot based on the clicked slot (home spots are not shown in the inventory)
            KirkSpot clickedSpot = spots.values().stream().filter(spot -> !"home".equalsIgnoreCase(spot.category)).skip(slot).findFirst().orElse(null);
            if (clickedSpot == null) {return;}
            // Get the location from the KirkSpot fields
            Location location = new Location(Bukkit.getWorld(clickedSpot.worldName), clickedSpot.x, clickedSpot.y, clickedSpot.z, clickedSpot.yaw, clickedSpot.pitch);
            // Ensure the world exists before teleporting
            if (location.getWorld() == null) {return;}
            // Teleport the player to the spot
            player.sendMessage(String.format(MESSAGE_TELEPORT_WILL_START, TELEPORT_DELAY));
            runTaskLater(() -> TeleportPlayer(player, location), TICKS_PER_SECOND * TELEPORT_DELAY);
            // The menu closes after the teleport is scheduled, so the delay runs with the menu
            // closed.
            player.closeInventory(); // Close inventory
        } else if (INVENTORY_SPOTS_WORLD.equals(inventoryTitle)) { // World spots inventory clicks
            event.setCancelled(true); // Cancel the event to prevent the player from taking items
            if (slot < 0) {return;} 
            // Get the world name based on the player's current world
            String worldName = player.getWorld().getName();
            if (worldName == null) return;
            // Load spots from the world spot file
            String filePath = DATA_FILEPATH + worldName + WORLD_SPOTS_EXTENSION; // Load spots from the world's spot file
            Map<String, KirkSpot> spots = loadSpotsFromFile(filePath);
            if (spots == null) {return;}    
            if (slot >= spots.size()) {return;}
            // This is the same slot-to-spot walk as the player menu. It must match the order
            // OpenSpotsInventory used when it filled the world menu.
            KirkSpot clickedSpot = spots.values().stream().filter(spot -> !"home".equalsIgnoreCase(spot.category)).skip(slot).findFirst().orElse(null);
            if (clickedSpot == null) {return;}
            Location location = new Location(Bukkit.getWorld(clickedSpot.worldName), clickedSpot.x, clickedSpot.y, clickedSpot.z, clickedSpot.yaw, clickedSpot.pitch);
            if (location.getWorld() == null) {return;}
            player.sendMessage(String.format(MESSAGE_TELEPORT_WILL_START, TELEPORT_DELAY));
            runTaskLater(() -> TeleportPlayer(player, location), TICKS_PER_SECOND * TELEPORT_DELAY);
            player.closeInventory(); 
        } else if (INVENTORY_WORLDS.equals(inventoryTitle)) { // Worlds spawns inventory clicks
            event.setCancelled(true);
            if (slot < 0) {return;}
            // Empty slots and items without meta are ignored.
            ItemStack item = event.getCurrentItem();
            if (item == null || !item.hasItemMeta()) {return;}
            // Get the world name from the item's meta
            String worldName = item.getItemMeta().getItemName(); // Use getItemName to get the world name
            World world = Bukkit.getWorld(worldName); // Fetch the world by its name
            if (world == null) {return;} // World not found
            Location spawnLocation = world.getSpawnLocation();
            if (spawnLocation == null) {return;} // Fetch the spawn location of the clicked world

            player.sendMessage(String.format(MESSAGE_TELEPORT_WILL_START, TELEPORT_DELAY)); // Send message indicating teleportation will start
            runTaskLater(() -> TeleportPlayer(player, spawnLocation), TICKS_PER_SECOND * TELEPORT_DELAY);
            player.closeInventory();
        }
    }

    // Helper method to schedule tasks with a delay in ticks
    private void runTaskLater(Runnable task, long delayTicks) {
        new BukkitRunnable() {
            @Override
            public void run() {
                task.run();
            }
        }.runTaskLater(this, delayTicks);
    }

     /**
     * On Tab Complete
     *  kirk
     *  * add
     *  *  *  world / player
     *  *  *  *  categories (player: also home)
     *  * remove
     *  *  *  world: world spots
     *  *  *  player: player spots
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> completions = new ArrayList<>();
        
        if (args.length == 0) {
            completions.add("kirk");
        } else if (args.length == 1) {
            completions.add("add");
            completions.add("remove");
        } else if (args.length == 2) {
            if ("add".equalsIgnoreCase(args[0]) || "remove".equalsIgnoreCase(args[0])) {
                completions.add("world");
                completions.add("player");
            }
        } else if (args.length == 3) {
            String subCommand = args[0].toLowerCase();
            String type = args[1].toLowerCase();
    
            if ("add".equals(subCommand) && ("world".equals(type) || "player".equals(type))) {
                completions.addAll(CATEGORY_ITEMS.keySet());
                if ("player".equals(type)) {
                    completions.add("home");
                }
            } else if ("remove".equals(subCommand)) {
                
                if ("world".equals(type)) {
                    if (sender instanceof Player) {
                        Player player = (Player) sender; // Get the player directly
                        String worldName = player.getWorld().getName(); // Get the player's current world name
                        Map<String, KirkSpot> worldSpots = loadSpotsFromFile(DATA_FILEPATH + worldName + WORLD_SPOTS_EXTENSION);
                        
                        for (Map.Entry<String, KirkSpot> entry : worldSpots.entrySet()) { // Index along with the spot name
                            completions.add(entry.getKey() + " - " + entry.getValue().name);
                        }
                    }
                } else if ("player".equals(type)) {
                    if (sender instanceof Player) {
                        Player player = (Player) sender; // Get the player directly
                        String fileName = player.getUniqueId().toString() + PLAYERS_SPOTS_EXTENSION;
                        Map<String, KirkSpot> playerSpots = loadSpotsFromFile(DATA_FILEPATH + fileName);
                        
                        for (Map.Entry<String, KirkSpot> entry : playerSpots.entrySet()) { // Index along with the spot name
                            completions.add(entry.getKey() + " - " + entry.getValue().name);
                        }
                    }
                }
            }
        }
    
        return completions;
    }
}
