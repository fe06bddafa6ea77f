// Stand-in for the Bukkit API, which the registries here do not serve: the sounds Kirk plays.
package org.bukkit;

public enum Sound {
    ENTITY_ENDERMAN_TELEPORT
}
