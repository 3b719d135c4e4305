// Stand-in for the Bukkit server API entry point, backed by the console server.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {

	static final Map<String, Player> players = new HashMap<>();

	static PluginManager pluginManager;

	public static PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * Unlike Bukkit, this does no name-prefix matching.
	 */
	public static Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public static Player getPlayerExact(String name) {
		return getPlayer(name);
	}

	public static void broadcastMessage(String message) {
		ConsoleServer.print("Broadcast", message);
	}
}
