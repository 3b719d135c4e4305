// Stand-in for the plug-in statistics client: no statistics server can be reached here, so start() sends nothing.
package Nordetix;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {

	public Metrics(JavaPlugin plugin) {
	}

	public void start() {
	}
}
