/*
 * Runs the Kirk plug-in end to end through the Server class. Each test starts a server in a fresh
 * temporary folder and loads the plug-in from plugin.yml. It then drives the plug-in with
 * dispatched commands, raw-slot clicks and hand-counted scheduler ticks, and checks the lines the
 * player was shown, the open inventory, the player's location and the spot files under
 * plugins/Kirk. Several static helpers of KirkPlugin are also called directly: size rounding, spot
 * file save and load, index generation and the safe-location search. Time moves only when a test
 * ticks, and a delay of n seconds is expected to end after exactly 20·n ticks.
 */
package fr.dornemex.kirk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fr.dornemex.kirk.KirkPlugin.KirkSpot;

/** Drives Kirk as the stand-in server loads it: plugin.yml, onEnable, the kirk command, clicks and ticks. */
class KirkPluginTest {
    /**
     * JUnit gives each test a new empty folder, so the files onEnable copies out and every spot
     * file begin fresh in each test.
     */
    @TempDir
    Path folder;
    /**
     * These three are set by start and replaced whenever edit restarts, so permissions set on an
     * older player are gone after a restart.
     */
    Server server;
    Player player;
    World world;

    /**
     * Building the Server also hands it to Bukkit's static accessors, so it must come before
     * loadPlugin, whose onEnable may reach the server through them.
     */
    @BeforeEach
    void start() throws Exception {
        server = new Server(folder.toFile());
        player = server.getPlayer();
        world = server.getWorld("world");
        // Loading reads plugin.yml, registers the declared commands, creates the main class with
        // the data folder plugins/<name>, then calls onEnable.
        server.loadPlugin();
    }

    /**
     * The line has no leading slash; dispatchCommand splits it on single spaces and lowercases
     * only the command word.
     */
    private void run(String line) { server.dispatchCommand(player, line); }

    private void ticks(int count) { for (int i = 0; i < count; i++) server.getScheduler().tick(); }

    /**
     * Joins every line shown since start, so endsWith checks the latest output and contains
     * searches the whole run, unless a test clears the list first.
     */
    private String shown() { return String.join("\n", player.shown); }

    /**
     * String.valueOf turns an empty slot into "null", which some tests assert; colour codes are
     * stripped so the expected texts are plain.
     */
    private String item(int slot) { return ChatColor.stripColor(String.valueOf(player.getOpenInventory().getTopInventory().getItem(slot))); }

    /**
     * Only right while plugin.yml names the plug-in Kirk, since loadPlugin builds the folder from
     * that name.
     */
    private Path data(String file) { return folder.resolve("plugins/Kirk/" + file); }

    private Map<String, KirkSpot> spots(String file) { return KirkPlugin.loadSpotsFromFile(data(file).toString()); }

    /**
     * Player spots are kept per UUID, apart from the shared world.spots file.
     */
    private String playerFile() { return player.getUniqueId() + ".spots"; }

    /**
     * Stands the player one block above the highest block, so the feet and head are in air; floor
     * rather than an int cast keeps negative coordinates right, e.g. -20.5 gives column -21, not
     * -20.
     */
    private void tp(double x, double z) { player.teleport(new Location(world, x, world.getHighestBlockYAt((int) Math.floor(x), (int) Math.floor(z)) + 1, z)); }

    /** Replaces text in one of Kirk's files, then starts the server again, as an admin would. */
    private void edit(String file, String from, String to) throws Exception {
        // If the from text is absent, the file is written back unchanged and the test only fails
        // on its later assertions.
        Files.writeString(data(file), Files.readString(data(file)).replace(from, to));
        // A new Server, player and world replace the old ones, and the new onEnable reads the
        // edited file.
        start();
    }

    /**
     * Worlds are compared by reference and coordinates to within 1e-9; yaw and pitch are not
     * checked.
     */
    private void assertAt(Location expected) {
        Location at = player.getLocation();
        assertEquals(expected.getWorld(), at.getWorld());
        assertEquals(expected.getX(), at.getX(), 1e-9);
        assertEquals(expected.getY(), at.getY(), 1e-9);
        assertEquals(expected.getZ(), at.getZ(), 1e-9);
    }

    @Test
    void startCopiesItsFilesRegistersCommandAndListenerAndLeavesOutUnknownMaterials() throws Exception {
        assertTrue(Files.isRegularFile(data("config.yml")));
        assertTrue(Files.isRegularFile(data("lang_en.yml")));
        run("kirk");
        // Slot 3 of the main menu is expected to open the help book.
        server.click(3);
        assertTrue(shown().contains("book: Kirk Help"));

        List<String> logged = new ArrayList<>();
        Handler handler = new Handler() {
            @Override public void publish(LogRecord record) { logged.add(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        // Loggers with the same name are shared across the JVM, so the handler is removed in
        // finally to keep it from collecting in later tests.
        Logger.getLogger("Kirk").addHandler(handler);
        try {
            // The handler must already be attached here, since the warning is logged during the
            // restarted server's onEnable.
            edit("config.yml", "base: STONE", "base: NOT_A_BLOCK");
        } finally {
            Logger.getLogger("Kirk").removeHandler(handler);
        }
        assertTrue(logged.contains("Invalid material for category 'base': NOT_A_BLOCK"));
        // The category whose material is unknown is left out, while the others, such as mine,
        // still load.
        assertFalse(KirkPlugin.CATEGORY_ITEMS.containsKey("base"));
        assertEquals(Material.IRON_PICKAXE, KirkPlugin.CATEGORY_ITEMS.get("mine"));
    }

    @Test
    void settingsChangeTheDelayThePermissionNodesAndTheTexts() throws Exception {
        // Each edit restarts, and the second start reads both changed files; the permission below
        // is set afterwards because a restart brings a new player.
        edit("config.yml", "teleport_delay: 3", "teleport_delay: 1\npermission_world: my.world");
        edit("lang_en.yml", "Teleport to world spawn in %d seconds.", "Beam to spawn in %d seconds.");
        player.setPermission("my.world", false);
        run("kirk");
        // With permission_world renamed to my.world, denying that node is expected to block the
        // world-spots icon.
        server.click(0);
        assertTrue(shown().endsWith("You do not have permission."));
        tp(100, 100);
        run("kirk");
        server.click(1);
        assertTrue(shown().endsWith("Beam to spawn in 1 seconds."));
        // A delay of 1 second is 20 ticks: after 19 the player is still at x = 100, and the 20th
        // tick moves them.
        ticks(19);
        assertEquals(100, player.getLocation().getX());
        ticks(1);
        assertAt(world.getSpawnLocation());
    }

    @Test
    void mainMenuShowsEachIconWithItsStatus() {
        run("kirk add player home");
        run("kirk add player mine Cave");
        run("kirk add world farm Field");
        player.setPermission("kirk.random", false);
        // The expected spawn distance is computed from where tp left the player, printed with two
        // decimals as the icon does.
        tp(30.5, 0.5);
        run("kirk");
        assertEquals("Teleport Locations Menu", player.getOpenInventory().getTitle());
        assertEquals(9, player.getOpenInventory().getTopInventory().getSize());
        assertEquals("LIGHT_BLUE_DYE World Spots | --- | Permission: Yes | Permission.add: Yes | Permission.remove: Yes"
                + " | 1 Spots in data |  | Click to view.", item(0));
        assertTrue(item(1).contains(String.format("World spawn is %.2f blocks away.", player.getLocation().distance(world.getSpawnLocation()))));
        assertTrue(item(2).contains("There are 3 worlds."));
        assertTrue(item(4).contains("Permission: No | - safe spot guarantee | - max distance: 1000.00 blocks"));
        // Two player spots exist, a home and Cave, yet the icon is expected to count 1, so the
        // home is left out of that count.
        assertTrue(item(5).contains("Permission: Yes | 1 Spots in data"));
        assertTrue(item(6).contains("Your respawn is not set."));
        assertTrue(item(8).contains("Your home is set and saved."));

        // A respawn in the same world 4 blocks along z is shown as a distance; one in another
        // world is shown by the world's name, since Location.distance throws across worlds.
        player.setRespawnLocation(player.getLocation().add(0, 0, 4));
        run("kirk");
        assertTrue(item(6).contains("Your respawn is 4.00 blocks away."));
        player.setRespawnLocation(server.getWorld("world_nether").getSpawnLocation());
        run("kirk");
        assertTrue(item(6).contains("Your respawn is in world_nether."));
    }

    @Test
    void helpBookOpensFromTheCommandAndTheMenu() {
        run("kirk help");
        assertTrue(shown().startsWith("book: Kirk Help"));
        assertEquals(3, player.shown.stream().filter(line -> line.startsWith("  page: ")).count());
        run("kirk");
        server.click(3);
        // Opening from the menu must give the same title and the same three pages that the command
        // showed first.
        assertTrue(shown().endsWith("book: Kirk Help\n" + String.join("\n", player.shown.subList(1, 4))));
    }

    @Test
    void addWorldSpotSavesItUnderANewIndexAndRefusesWhatItMust() {
        // Every word after the category becomes the name, joined by single spaces.
        run("kirk add world mine Old Mine Shaft");
        Map<String, KirkSpot> spots = spots("world.spots");
        String index = spots.keySet().iterator().next();
        assertTrue(index.matches("\\d{4}"));
        assertEquals("Old Mine Shaft", spots.get(index).name);
        assertEquals("mine", spots.get(index).category);
        assertEquals("Added world spot 'Old Mine Shaft' at your location with index " + index + ".", shown());

        // cave is not a configured category, home is refused for world spots, and the last add
        // lacks kirk.world.add; subList skips the first success line.
        run("kirk add world cave X");
        run("kirk add world home X");
        player.setPermission("kirk.world.add", false);
        run("kirk add world mine X");
        assertEquals(List.of("This category is not available.", "You can not use home category in world.",
                "You don't have permission to add world spots."), player.shown.subList(1, 4));
        // Only the first spot was saved, so the index set is unchanged.
        assertEquals(Set.of(index), spots("world.spots").keySet());
    }

    @Test
    void addPlayerSpotIsNamedNonameByDefaultAndNeedsItsPermission() {
        // Without a name the spot is saved as Noname in the player's current world.
        run("kirk add player farm");
        KirkSpot spot = spots(playerFile()).values().iterator().next();
        assertEquals("Noname", spot.name);
        assertEquals("world", spot.worldName);
        assertTrue(shown().startsWith("Added your player spot 'Noname' at your location with index " + spot.index));
        player.setPermission("kirk.player", false);
        run("kirk add player farm Barn");
        assertTrue(shown().endsWith("You don't have permission to add player spots."));
        assertEquals(1, spots(playerFile()).size());
    }

    @Test
    void setHomeReplacesTheOlderHome() {
        run("kirk add player mine Cave");
        run("kirk add player home");
        tp(40, 40);
        // The second home replaces the first, so the file holds Cave plus one home whose x is 40
        // from the last tp.
        run("kirk add player home");
        Map<String, KirkSpot> spots = spots(playerFile());
        assertEquals(2, spots.size());
        KirkSpot home = spots.values().stream().filter(spot -> spot.category.equals("home")).findFirst().orElseThrow();
        assertEquals(40, home.x);
    }

    @Test
    void removeDeletesTheSpotAndAnswersEveryOtherCase() {
        run("kirk add world mine A");
        run("kirk add player mine B");
        String worldIndex = spots("world.spots").keySet().iterator().next();
        String playerIndex = spots(playerFile()).keySet().iterator().next();
        // Clearing lets the final assertion match the replies exactly and in order.
        player.shown.clear();
        run("kirk remove world " + worldIndex);
        // The " - B" suffix matches the index - name form the tab completer offers, and the
        // removal is still expected to succeed.
        run("kirk remove player " + playerIndex + " - B");
        run("kirk remove world " + worldIndex);
        run("kirk remove player " + playerIndex);
        run("kirk remove moon 1234");
        // A remove with no index is answered with the usage line.
        run("kirk remove world");
        // Removing world spots needs kirk.world.remove, and removing player spots needs
        // kirk.player.
        player.setPermission("kirk.world.remove", false);
        player.setPermission("kirk.player", false);
        run("kirk remove world 1234");
        run("kirk remove player 1234");
        assertEquals(List.of("Removed world spot with index " + worldIndex + ".", "Removed your player spot with index " + playerIndex + ".",
                "World spot with index " + worldIndex + " not found.", "Player spot with index " + playerIndex + " not found.",
                "Invalid. Please use world or player.",
                "/kirk [help | add <world|player> <category> [name] | remove <world|player> <index>]",
                "You don't have permission to remove server spots.", "You don't have permission to remove player spots."), player.shown);
        assertTrue(spots("world.spots").isEmpty());
        assertTrue(spots(playerFile()).isEmpty());
    }

    @Test
    void commandErrorsAnswerTheConsoleAndBadForms() {
        List<String> console = new ArrayList<>();
        // A CommandSender that is not a Player is refused.
        server.dispatchCommand(console::add, "kirk");
        assertEquals(List.of("Only players can use this command."), console);
        run("kirk add");
        run("kirk foo");
        assertEquals(List.of("Invalid type. Use /kirk add world <CATEGORY> <NAME> | /kirk add player <CATEGORY> <NAME> | /kirk add player home.",
                "/kirk [help | add <world|player> <category> [name] | remove <world|player> <index>]"), player.shown);
    }

    @Test
    void tabCompletionOffersSubcommandsTypesCategoriesAndSpots() {
        run("kirk add world mine Old Shaft");
        String index = spots("world.spots").keySet().iterator().next();
        // A trailing space makes the word being completed empty, so everything allowed at that
        // position is offered.
        assertEquals(List.of("add", "remove"), server.tabComplete(player, "kirk "));
        assertEquals(List.of("world", "player"), server.tabComplete(player, "kirk remove "));
        assertTrue(server.tabComplete(player, "kirk add world ").containsAll(List.of("mine", "farm", "base")));
        assertTrue(server.tabComplete(player, "kirk add player ").contains("home"));
        assertEquals(List.of(index + " - Old Shaft"), server.tabComplete(player, "kirk remove world "));
        // No player spots exist, so nothing is offered for the player type.
        assertEquals(List.of(), server.tabComplete(player, "kirk remove player "));
    }

    @Test
    void worldSpotsMenuListsTheSpotsAndTeleportsAfterTheDelay() {
        run("kirk");
        server.click(0);
        assertTrue(shown().endsWith("No spots available."));
        tp(12.5, 7.5);
        // This location is what the saved spot must bring the player back to.
        Location spot = player.getLocation();
        run("kirk add world mine Pit");
        tp(100, 100);
        run("kirk");
        server.click(0);
        assertEquals("World spots", player.getOpenInventory().getTitle());
        assertEquals("IRON_PICKAXE mine | Pit | --- |  | click to Teleport now", item(0));
        // Clicking a spot is expected to announce the 3-second default delay and close the menu;
        // 60 ticks later the player arrives.
        server.click(0);
        assertTrue(shown().contains("Teleport will start in 3 seconds.\nmenu closed: World spots"));
        ticks(60);
        assertAt(spot);
        player.setPermission("kirk.world", false);
        run("kirk");
        server.click(0);
        assertTrue(shown().endsWith("You do not have permission."));
    }

    @Test
    void yourSpotsMenuListsThePlayersSpotsAndTeleportsAfterTheDelay() {
        tp(-20.5, 3.5);
        Location spot = player.getLocation();
        run("kirk add player base Camp");
        tp(100, 100);
        run("kirk");
        server.click(5);
        assertEquals("Your spots", player.getOpenInventory().getTitle());
        // STONE is the icon the default config gives the base category.
        assertEquals("STONE base | Camp | --- |  | click to Teleport now", item(0));
        server.click(0);
        // The move must not happen on tick 59, only on tick 60.
        ticks(59);
        assertEquals(100, player.getLocation().getX());
        ticks(1);
        assertAt(spot);
    }

    @Test
    void worldSpawnTeleportsAfterTheDelayWithTitleSoundParticlesAndFroglight() {
        tp(100, 100);
        run("kirk");
        server.click(1);
        assertTrue(shown().endsWith("Teleport to world spawn in 3 seconds."));
        ticks(60);
        Location spawn = world.getSpawnLocation();
        assertAt(spawn);
        // After arriving, the player is expected to get the title, the teleport and the sound at
        // the world spawn, 0.50 65.00 0.50.
        assertTrue(shown().endsWith("title: Kirk Teleporter - displaced your atoms the right way\n"
                + "teleported to world 0.50 65.00 0.50\nsound: ENTITY_ENDERMAN_TELEPORT at world 0.50 65.00 0.50"));
        // Twenty ticks after arrival, 50 firework particle bursts are expected.
        ticks(20);
        assertEquals(50, player.shown.stream().filter(line -> line.startsWith("particles: FIREWORK x20")).count());
        // The froglight appears exactly 40 ticks after arrival, one block below the feet at y 64.
        ticks(19);
        assertFalse(shown().contains("block change"));
        ticks(1);
        assertTrue(shown().endsWith("block change: PEARLESCENT_FROGLIGHT at world 0.50 64.00 0.50"));
    }

    @Test
    void worldsMenuShowsOneWoolPerWorldAndTeleportsToThatSpawn() {
        run("kirk");
        server.click(2);
        assertEquals("Worlds Spawn Points", player.getOpenInventory().getTitle());
        // Slot 1 is the second world; any wool colour is accepted, and slot 3 is empty because
        // only three worlds exist.
        assertTrue(item(1).matches("[A-Z_]+_WOOL world_nether \\| Spawn point for this world is available \\|  \\| Click to teleport now"));
        assertEquals("null", item(3));
        server.click(1);
        ticks(60);
        assertAt(server.getWorld("world_nether").getSpawnLocation());
    }

    @Test
    void randomTeleportGoesToAnotherBiomeWithinTheRange() {
        run("kirk");
        server.click(4);
        assertTrue(shown().endsWith("Teleport will start in 3 seconds."));
        ticks(60);
        Location at = player.getLocation();
        // The random spot must be in a biome other than PLAINS and within 1000 blocks of the
        // origin on x and z.
        assertNotEquals(Biome.PLAINS, at.getBlock().getBiome());
        assertTrue(Math.abs(at.getX()) <= 1000 && Math.abs(at.getZ()) <= 1000);
    }

    @Test
    void goHomeTeleportsToTheSavedHomeAndDoesNothingWithoutOne() {
        tp(100, 100);
        run("kirk");
        server.click(8);
        ticks(100);
        // With no home saved, the click is expected to teleport nowhere: the output begins with
        // the tp and the menu opening and ends with the menu closing.
        assertEquals(List.of("teleported to world 100.00 65.00 100.00", "menu: Teleport Locations Menu"), player.shown.subList(0, 2));
        assertTrue(shown().endsWith("menu closed: Teleport Locations Menu"));
        run("kirk add player home");
        Location home = player.getLocation();
        tp(-50, 60);
        run("kirk");
        server.click(8);
        ticks(60);
        assertAt(home);
    }

    @Test
    void stopClosesAnOpenKirkMenu() {
        run("kirk");
        server.disablePlugin();
        // After onDisable, the player's view falls back to one titled Crafting.
        assertEquals("Crafting", player.getOpenInventory().getTitle());
        assertTrue(shown().endsWith("menu closed: Teleport Locations Menu"));
    }

    // Rules the commands and menus rest on

    @Test
    void menuSizeRoundsUpToWholeRowsWithin9And54() {
        // Sizes below 9 go up to one row, and others round up to whole rows: 10 gives 18, and
        // anything over 54, such as 60, is capped at 54.
        assertEquals(9, KirkPlugin.adaptInventorySize(0));
        assertEquals(9, KirkPlugin.adaptInventorySize(9));
        assertEquals(18, KirkPlugin.adaptInventorySize(10));
        assertEquals(54, KirkPlugin.adaptInventorySize(54));
        assertEquals(54, KirkPlugin.adaptInventorySize(60));
    }

    @Test
    void spotFileRoundTripKeepsEverySpotOfALoadedWorld() {
        World nether = server.getWorld("world_nether");
        Map<String, KirkSpot> saved = new HashMap<>();
        // 90.5 and -12.25 are exact in float, so they survive the round trip without rounding.
        saved.put("0427", new KirkSpot("mine", new Location(nether, -3.25, 40, 8.5, 90.5f, -12.25f), "Deep", "0427"));
        KirkSpot lost = new KirkSpot("farm", new Location(world, 1, 2, 3), "Lost", "1111");
        // A spot whose world is not loaded is expected to be dropped on load.
        lost.worldName = "unloaded_world";
        saved.put("1111", lost);
        KirkPlugin.saveSpotsToFile(data("test.spots").toString(), saved);
        Map<String, KirkSpot> loaded = spots("test.spots");
        assertEquals(Set.of("0427"), loaded.keySet());
        KirkSpot spot = loaded.get("0427");
        assertEquals(List.of("mine", "Deep", "0427", "world_nether"), List.of(spot.category, spot.name, spot.index, spot.worldName));
        assertEquals(List.of(-3.25, 40.0, 8.5, 90.5, -12.25), List.of(spot.x, spot.y, spot.z, (double) spot.yaw, (double) spot.pitch));
    }

    @Test
    void aClickedSlotTeleportsToTheSpotShownThereWhenTheFileHoldsAHome() {
        Map<String, KirkSpot> file = new HashMap<>();
        // Seven spots, 1000 to 1006, at x = 0.5, 10.5, … 60.5 in the HashMap's own iteration
        // order.
        for (int i = 0; i < 7; i++) file.put("100" + i, new KirkSpot("mine", new Location(world, 10 * i + 0.5, 70, 0.5), "Spot" + i, "100" + i));
        file.values().iterator().next().category = "home"; // first in the file's order, before the slots it must not take
        KirkPlugin.saveSpotsToFile(data(playerFile()).toString(), file);
        // The menu is reopened on each pass because clicking a spot closes it.
        for (int slot = 0; slot < 6; slot++) {
            run("kirk");
            server.click(5);
            // The name is the second " | " field of the item's text.
            String name = item(slot).split(" \\| ")[1];
            server.click(slot);
            ticks(60);
            KirkSpot spot = file.values().stream().filter(s -> s.name.equals(name)).findFirst().orElseThrow();
            assertEquals("mine", spot.category);
            assertEquals(spot.x, player.getLocation().getX());
        }
        run("kirk");
        server.click(5);
        // The home is not shown, so six spots fill slots 0 to 5 and slot 6 stays empty.
        assertEquals("null", item(6));
    }

    @Test
    void generatedIndexHasFourDigitsAndIsNotTaken() {
        Set<String> taken = new HashSet<>();
        // Every index from 0000 to 9999 except 0042 is taken, so 0042 is the only answer possible.
        for (int i = 0; i < 10000; i++) if (i != 42) taken.add(String.format("%04d", i));
        assertEquals("0042", KirkPlugin.generateUniqueIndex(taken));
    }

    @Test
    void capsStopAtFiftyFourSpotsButAHomeStillReplacesTheOldOne() {
        Map<String, KirkSpot> full = new HashMap<>();
        for (int i = 0; i < 54; i++) {
            String index = String.format("%04d", i);
            // Both files get 54 spots, with index 0000 as the home.
            full.put(index, new KirkSpot(i == 0 ? "home" : "mine", world.getSpawnLocation(), "S" + i, index));
        }
        KirkPlugin.saveSpotsToFile(data("world.spots").toString(), full);
        KirkPlugin.saveSpotsToFile(data(playerFile()).toString(), full);
        run("kirk add world mine One More");
        run("kirk add player mine One More");
        assertEquals(List.of("Maximum number for world spots reached.", "Maximum number for player spots reached."), player.shown);
        assertEquals(54, spots("world.spots").size());
        tp(70, 70);
        // At the cap, a new home still replaces the old one: the count stays 54, and 0000 is gone
        // because the new home gets a new index.
        run("kirk add player home");
        Map<String, KirkSpot> spots = spots(playerFile());
        assertEquals(54, spots.size());
        assertFalse(spots.containsKey("0000"));
        run("kirk");
        server.click(5);
        // The 53 non-home spots round up to a 54-slot menu.
        assertEquals(54, player.getOpenInventory().getTopInventory().getSize());
    }

    @Test
    void safeLocationStandsOnDryGroundInAnotherBiomeOrIsNotFound() throws Exception {
        // The search is random, so it runs 300 times and skips the tries that found nothing.
        for (int i = 0; i < 300; i++) {
            Location found = KirkPlugin.getSafeLocation(player, world, 1000, 1000);
            if (found == null) continue;
            Location ground = found.clone().add(0, -1, 0);
            // The block below must be solid and not water, and the feet and head blocks must be
            // air.
            assertTrue(ground.getBlock().getType().isSolid() && ground.getBlock().getType() != Material.WATER, "ground at " + found);
            assertEquals(Material.AIR, found.getBlock().getType(), "feet at " + found);
            assertEquals(Material.AIR, found.clone().add(0, 1, 0).getBlock().getType(), "head at " + found);
            assertNotEquals(Biome.PLAINS, found.getBlock().getBiome());
        }
        // With the try count set to 0, the search must give null and the random icon must report
        // its failure.
        edit("config.yml", "getsafelocation_max_tries: 10", "getsafelocation_max_tries: 0");
        assertNull(KirkPlugin.getSafeLocation(player, world, 1000, 1000));
        run("kirk");
        server.click(4);
        assertTrue(shown().endsWith("Kirk did not find a safe random spot. Retry again."));
    }
}
