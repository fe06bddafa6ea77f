// Stand-in for the Bukkit API, which the registries here do not serve: the biomes of the stand-in's terrain.
package org.bukkit.block;

public enum Biome {
    PLAINS, FOREST, OCEAN
}
