// Stand-in for the Bukkit API, which the registries here do not serve: the blocks and items Kirk,
// its config.yml and the stand-in's terrain use.
package org.bukkit;

import java.util.Locale;

import org.bukkit.block.data.BlockData;

public enum Material {
    AIR, WATER, LAVA,
    STONE(true), GRASS_BLOCK(true), PEARLESCENT_FROGLIGHT(true),
    RED_WOOL(true), BLUE_WOOL(true), GREEN_WOOL(true), YELLOW_WOOL(true), PURPLE_WOOL(true), ORANGE_WOOL(true),
    PINK_WOOL(true), LIME_WOOL(true), CYAN_WOOL(true), MAGENTA_WOOL(true), LIGHT_BLUE_WOOL(true), BROWN_WOOL(true),
    GRAY_WOOL(true), LIGHT_GRAY_WOOL(true), BLACK_WOOL(true), WHITE_WOOL(true),
    LIGHT_BLUE_DYE, ORANGE_DYE, ORANGE_BED(true), RED_BED(true), RECOVERY_COMPASS, LIGHT_BLUE_CANDLE, ORANGE_CANDLE,
    LIGHT_BLUE_CARPET, ORANGE_CARPET, LIGHT_BLUE_HARNESS, WRITTEN_BOOK, IRON_PICKAXE, WHEAT;

    private final boolean solid;

    Material() { this(false); }

    Material(boolean solid) { this.solid = solid; }

    public boolean isSolid() { return solid; }

    public BlockData createBlockData() { return new BlockData(this); }

    /** The material named, in any case, with or without the minecraft: prefix; null when unknown. */
    public static Material matchMaterial(String name) {
        if (name == null) return null;
        try {
            return valueOf(name.trim().toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replace(' ', '_'));
        } catch (IllegalArgumentException unknown) {
            return null;
        }
    }
}
