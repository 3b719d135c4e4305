// Stand-in for the Minecraft server: loads the plug-in named in plugin.yml and plays the players' lines read from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer {

	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		Bukkit.players.clear();
		Bukkit.pluginManager = new PluginManager();
		Map<String, Object> description = new Yaml().load(ConsoleServer.class.getResourceAsStream("/plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
		Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) description.get("commands");
		plugin.onEnable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			String[] words = line.trim().split("\\s+");
			if (words.length < 2) {
				continue;
			} else if (words[0].equals("join")) {
				Bukkit.players.put(words[1].toLowerCase(), new OnlinePlayer(words[1]));
			} else if (words[0].equals("leave")) {
				Bukkit.players.remove(words[1].toLowerCase());
			} else if (words[1].equals("hit") || words[1].equals("shoot")) {
				LivingEntity attacker = entity(words[0]);
				EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(
						words[1].equals("hit") ? attacker : (Arrow) () -> attacker, entity(words[2]));
				Bukkit.pluginManager.callEvent(event);
				System.out.println(words[2] + ": damage " + (event.isCancelled() ? "cancelled" : "dealt"));
			} else {
				String label = words[1].substring(1);
				// Only the lower-cased name is looked up, whereas Bukkit would also accept aliases
				// listed in plugin.yml.
				Map<String, Object> command = commands.get(label.toLowerCase());
				if (command == null) {
					print(words[0], "Unknown command");
				} else if (!plugin.onCommand(sender(words[0]), new Command(label.toLowerCase()), label,
						Arrays.copyOfRange(words, 2, words.length))) {
					// The usage text is printed as written, while Bukkit replaces <command> with
					// the label and sends the text line by line.
					print(words[0], (String) command.get("usage"));
				}
			}
		}
		plugin.onDisable();
	}

	static void print(String name, String message) {
		System.out.println("[" + name + "] " + message.replaceAll("§.", ""));
	}

	private static LivingEntity entity(String name) {
		Player player = Bukkit.getPlayer(name);
		return player != null ? player : new LivingEntity() {
		};
	}

	private static CommandSender sender(String name) {
		Player player = Bukkit.getPlayer(name);
		return player != null ? player : new Sender(name);
	}

	private static class Sender implements CommandSender {

		private final String name;

		Sender(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void sendMessage(String message) {
			print(name, message);
		}
	}

	private static class OnlinePlayer extends Sender implements Player {

		OnlinePlayer(String name) {
			super(name);
		}
	}
}
