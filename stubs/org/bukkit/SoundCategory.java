// Stand-in for the Bukkit API, which the registries here do not serve: sound volume channels.
package org.bukkit;

public enum SoundCategory {
    UI
}
