// Stand-in for the Bukkit API, which the registries here do not serve: an RGB colour.
package org.bukkit;

public final class Color {
    private final int rgb;

    private Color(int rgb) { this.rgb = rgb; }

    public static Color fromRGB(int red, int green, int blue) {
        for (int part : new int[] {red, green, blue}) {
            if (part < 0 || part > 255) throw new IllegalArgumentException("Colour part out of 0..255: " + part);
        }
        return new Color(red << 16 | green << 8 | blue);
    }
}
