// Stand-in for the Bukkit API, which the registries here do not serve: particle kinds.
package org.bukkit;

public enum Particle {
    FIREWORK, BUBBLE, DUST;

    /** Colour and size of dust particles. */
    public static class DustOptions {
        private final Color color;
        private final float size;

        public DustOptions(Color color, float size) {
            this.color = color;
            this.size = size;
        }
    }
}
