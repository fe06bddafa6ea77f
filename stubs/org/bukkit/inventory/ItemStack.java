// Stand-in for the Bukkit API, which the registries here do not serve: an item with its name and lore.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private ItemMeta meta;

    public ItemStack(Material type) { this.type = type; }

    public Material getType() { return type; }

    /** The item's meta, or a new one to fill and set back; a written book's is a BookMeta. */
    public ItemMeta getItemMeta() {
        if (meta != null) return meta;
        return type == Material.WRITTEN_BOOK ? new BookMeta() : new ItemMeta();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta;
        return true;
    }

    public boolean hasItemMeta() { return meta != null; }

    @Override
    public String toString() { return type + (meta == null ? "" : " " + meta); }
}
