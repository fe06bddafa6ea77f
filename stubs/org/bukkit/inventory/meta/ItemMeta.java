// Stand-in for the Bukkit API, which the registries here do not serve: an item's name and lore.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

public class ItemMeta {
    private String displayName = "";
    private String itemName;
    private List<String> lore = new ArrayList<>();

    public void setDisplayName(String name) { displayName = name; }

    public void setLore(List<String> lines) { lore = lines == null ? new ArrayList<>() : new ArrayList<>(lines); }

    public void setItemName(String name) { itemName = name; }

    public String getItemName() { return itemName; }

    @Override
    public String toString() { return displayName + (lore.isEmpty() ? "" : " | " + String.join(" | ", lore)); }
}
