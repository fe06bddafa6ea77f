// Stand-in for the Bukkit API, which the registries here do not serve: the one player of the
// stand-in server, an operator. It keeps what it was shown, colour codes stripped, one line each,
// and prints each line to echo when that is set.
package org.bukkit.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

public class Player implements CommandSender {
    /** The view of a player with no menu open: the player's own crafting grid. */
    private static final String OWN_VIEW_TITLE = "Crafting";
    private final UUID uuid;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private Location location;
    private Location respawnLocation;
    private InventoryView openView;
    public final List<String> shown = new ArrayList<>();
    public PrintStream echo;

    /** The UUID is the one an offline-mode server gives the name. */
    public Player(String name, Location location) {
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location;
    }

    private void show(String line) {
        line = ChatColor.stripColor(line);
        shown.add(line);
        if (echo != null) echo.println(line);
    }

    public UUID getUniqueId() { return uuid; }

    public World getWorld() { return location.getWorld(); }

    public Location getLocation() { return location.clone(); }

    /** True for every node unless that node was set false. */
    public boolean hasPermission(String node) { return permissions.getOrDefault(node, true); }

    public void setPermission(String node, boolean value) { permissions.put(node, value); }

    @Override
    public void sendMessage(String message) { show(message); }

    public void openInventory(Inventory inventory) {
        openView = new InventoryView(inventory);
        show("menu: " + openView.getTitle());
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) show("  " + slot + ": " + inventory.getItem(slot));
        }
    }

    public InventoryView getOpenInventory() {
        return openView != null ? openView : new InventoryView(new Inventory(5, OWN_VIEW_TITLE));
    }

    public void closeInventory() {
        if (openView == null) return;
        show("menu closed: " + openView.getTitle());
        openView = null;
    }

    public void openBook(ItemStack book) {
        BookMeta meta = (BookMeta) book.getItemMeta();
        show("book: " + meta.getTitle());
        for (String page : meta.getPages()) show("  page: " + page.replace("\n", " / "));
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        show("title: " + title + " - " + subtitle);
    }

    public boolean teleport(Location destination) {
        location = destination.clone();
        show("teleported to " + destination);
        return true;
    }

    public void playSound(Location at, Sound sound, SoundCategory category, float volume, float pitch) {
        show("sound: " + sound + " at " + at);
    }

    /** Changes the block for this player's eyes only. */
    public void sendBlockChange(Location at, BlockData data) {
        show("block change: " + data.getMaterial() + " at " + at);
    }

    /** Null until a respawn point is set. */
    public Location getRespawnLocation() { return respawnLocation; }

    public void setRespawnLocation(Location location) { respawnLocation = location; }

    public void seeParticles(Particle particle, Location at, int count) {
        show("particles: " + particle + " x" + count + " at " + at);
    }
}
