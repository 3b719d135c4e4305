// Stand-in for the Bukkit listener marker.
package org.bukkit.event;

public interface Listener {
}
