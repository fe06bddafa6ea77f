// Stand-in for the Bukkit API, which the registries here do not serve: a world whose terrain is
// computed from x and z. Grass hills over stone, air above; plains within 200 blocks of the
// spawn, forest farther out, and from x = 500 east an ocean whose top block is water.
package org.bukkit;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class World {
    private static final int GROUND_LEVEL = 64;
    private static final int OCEAN_FROM_X = 500;
    private static final int PLAINS_RADIUS = 200;
    private final String name;

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    /** On the ground over block 0, 0. */
    public Location getSpawnLocation() { return new Location(this, 0.5, getHighestBlockYAt(0, 0) + 1, 0.5); }

    /** The y of the highest block that is not air. */
    public int getHighestBlockYAt(int x, int z) {
        if (x >= OCEAN_FROM_X) return GROUND_LEVEL - 2;
        return GROUND_LEVEL + (int) Math.round(4 * Math.sin(x / 8.0) * Math.cos(z / 8.0));
    }

    public Block getBlockAt(int x, int y, int z) {
        int top = getHighestBlockYAt(x, z);
        Material type = y > top ? Material.AIR : y < top ? Material.STONE : x >= OCEAN_FROM_X ? Material.WATER : Material.GRASS_BLOCK;
        Biome biome = x >= OCEAN_FROM_X ? Biome.OCEAN
                : Math.abs(x) < PLAINS_RADIUS && Math.abs(z) < PLAINS_RADIUS ? Biome.PLAINS : Biome.FOREST;
        return new Block(type, biome);
    }

    public void spawnParticle(Particle particle, Location location, int count) {
        spawnParticle(particle, location, count, 0, 0, 0, 0, null);
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, extra, null);
    }

    /** Shown to every player in this world. */
    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra, T data) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.getWorld() == this) player.seeParticles(particle, location, count);
        }
    }
}
