/*
 * Keeps mutual peace pacts between players in the plugin config and cancels damage between
 * partners. Pending offers are stored under invite.<target> holding the inviter's lowercase name,
 * and pacts under peace.<name> as lists of lowercase names written for both players. The /nordetix
 * command creates, accepts, declines, lists and dissolves these entries. The damage listener reads
 * the same lists on every player-to-player hit, whether direct or by arrow. onEnable loads the
 * config before it registers the listener.
 */
package Nordetix;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Nordetix_2 extends JavaPlugin implements Listener {

	/**
	 * Placed in front of most chat replies; the § sequences are Minecraft colour and format codes.
	 */
	public String prefix = " §8[§cNordetix§8]§6§l ";

	public Logger log = Logger.getLogger("Minecraft");

	@SuppressWarnings("deprecation")
	@Override
	public void onEnable() {
		System.out.println(" ");
		loadConfig();
		Bukkit.getPluginManager().registerEvents(this, this);

		startMetrics();

	}

	/**
	 * Any exception thrown while creating or starting Metrics is caught and reported on standard
	 * output, so enabling goes on without it.
	 */
	public void startMetrics() {

		try {
			Metrics metrics = new Metrics(this);
			metrics.start();
		} catch (Exception e) {
			System.out.println("Fehler Bei Metrics");
		}

	}

	private void loadConfig() {
		// Drops every pending offer on each enable, so offers never outlive a restart even though
		// they are saved when made.
		getConfig().set("invite", null);

		getConfig().addDefault("Tag", " ");
		// copyDefaults(true) puts the Tag default into the live config only where the key is
		// missing; the saveConfig call then persists that and the cleared invite section.
		getConfig().options().copyDefaults(true);
		saveConfig();
	}

	@Override
	public void onDisable() {

		System.out.println(" ");
	}

	/**
	 * The check is symmetric. If Alice's peace list holds "bob", then Bob hitting Alice and Alice
	 * hitting Bob are both cancelled, even if Bob's own list lacks "alice".
	 */
	@EventHandler
	public void onNordetixDMG(EntityDamageByEntityEvent event) {
		Entity damaged = event.getEntity();
		Entity damager = event.getDamager();

		if (damager instanceof Player) {
			if (damaged instanceof Player) {
				// Keys and list entries are lowercased on both sides so that the lookup ignores
				// case.
				List<String> l = this.getConfig().getStringList("peace." + ((Player) damager).getName().toLowerCase());
				List<String> l2 = this.getConfig()
						.getStringList("peace." + ((Player) damaged).getName().toLowerCase());
				if (l.contains(((Player) damaged).getName().toLowerCase())
						|| l2.contains(((Player) damager).getName().toLowerCase())) {
					((CommandSender) damager).sendMessage(prefix + "§bDu hast mit §6" + ((Player) damaged).getName()
							+ " §bFrieden geschlossen!");
					// Cancelling drops the whole hit, and only the attacker is told why.
					event.setCancelled(true);
				}
			}
		} else if (damager instanceof Arrow) {
			// Arrow damage is attributed to the shooter. A shooter that is not a player, or a
			// target that is not a player, leaves the damage untouched.
			LivingEntity shooter = ((Arrow) damager).getShooter();
			if ((shooter instanceof Player) && (damaged instanceof Player)) {
				List<String> list = this.getConfig().getStringList("peace." + ((Player) shooter).getName().toLowerCase());
				List<String> list2 = this.getConfig()
						.getStringList("peace." + ((Player) damaged).getName().toLowerCase());

				if (list.contains(((Player) damaged).getName().toLowerCase())
						|| list2.contains(((Player) shooter).getName().toLowerCase())) {
					((CommandSender) shooter).sendMessage(
							prefix + "§bDu hast mit §6" + ((Player) damaged).getName() + " §bFrieden geschlossen!");

					event.setCancelled(true);
				}
			}
		}
	}

	/**
	 * Every path returns true, so Bukkit never shows the usage text from the plugin descriptor.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {

		// Console and other non-player senders are rejected, because every subcommand works on the
		// sender's own name.
		if (!(sender instanceof Player)) {
			sender.sendMessage(prefix + "Diesen Befehl können nur Spieler benutzen!");
			return true;
		}
		Player p = (Player) sender;
		if (cmd.getName().equalsIgnoreCase("nordetix")) {
			if (args.length == 0) {
				p.sendMessage("§8§m-----------------[§r §6§lNordetix §8- §bNordetix §8§m]-----------------");
				p.sendMessage("§6/nordetix <Spielername> §8- §bFrage eine Spieler um Nordetix");
				p.sendMessage("§6/nordetix list §8- §bZeigt alle Leute an mit denn du Nordetix hast");
				p.sendMessage("§6/nordetix annehmen §8- §bNordetix annehmen");
				p.sendMessage("§6/nordetix ablehnen §8- §bNordetix ablehnen");
				p.sendMessage("§8§m-----------------[§r §6§lNordetix §8- §bNordetix §8§m]-----------------");
			} else if (args.length == 1 && args[0].equalsIgnoreCase("list")) {
				// getStringList yields an empty list when the key is absent, so a player with no
				// pacts gets the "no peace yet" reply.
				if (this.getConfig().getStringList("peace." + p.getName().toLowerCase()) != null
						&& !this.getConfig().getStringList("peace." + p.getName().toLowerCase()).isEmpty()) {

					List<String> list = this.getConfig().getStringList("peace." + p.getName().toLowerCase());

					int count = 0;

					p.sendMessage("§8§m-----------------[§r §6§lNordetix §8- §bNordetix §8§m]-----------------");
					// The numbering starts at 1 and follows the stored order of the list.
					for (String name : list) {
						count++;
						p.sendMessage("§6" + count + " §b- §6" + name);
					}
					p.sendMessage("§8§m-----------------[§r §6§lNordetix §8- §bNordetix §8§m]-----------------");
					return true;
				} else {
					p.sendMessage(prefix + "Du hast noch keinen Frieden geschlossen!");
				}
			} else if (args.length == 1 && (args[0].equalsIgnoreCase("annehmen"))) {
				if (this.getConfig().contains("invite." + p.getName().toLowerCase())) {
					String inviter = this.getConfig().getString("invite." + p.getName().toLowerCase());
					// If the inviter is offline, the offer stays stored and can be accepted once
					// they return.
					if (Bukkit.getPlayer(inviter) == null) {
						p.sendMessage(prefix + "Dieser Spieler ist nicht online!");
						return true;
					}
					Bukkit.broadcastMessage(prefix + "§3" + p.getName() + " §7und §3"
							+ Bukkit.getPlayer(inviter).getName() + " §7Haben Frieden geschlossen!");

					// Each player's list is read, extended with the other's name and written back,
					// so the pact is recorded on both sides.
					List<String> ownPeace = this.getConfig().getStringList("peace." + p.getName().toLowerCase());
					ownPeace.add(inviter.toLowerCase());
					List<String> otherPeace = this.getConfig().getStringList("peace." + inviter.toLowerCase());
					otherPeace.add(p.getName().toLowerCase());

					// Both invite keys are cleared. This also removes any offer that was pending
					// for the inviter.
					this.getConfig().set("invite." + inviter.toLowerCase(), null);
					this.getConfig().set("invite." + p.getName().toLowerCase(), null);

					this.getConfig().set("peace." + p.getName().toLowerCase(), ownPeace);
					this.getConfig().set("peace." + inviter.toLowerCase(), otherPeace);
					this.saveConfig();
				} else {
					p.sendMessage(prefix + "Du hast kein Friedensangebot bekommen!");
				}
			} else if (args.length == 1 && (args[0].equalsIgnoreCase("ablehnen"))) {
				// Declining removes the offer only while the inviter is online, as with accepting.
				if (this.getConfig().contains("invite." + p.getName().toLowerCase())) {
					String inviter = this.getConfig().getString("invite." + p.getName().toLowerCase());
					if (Bukkit.getPlayer(inviter) == null) {
						p.sendMessage(prefix + "Dieser Spieler ist nicht online!");
						return true;
					}
					Bukkit.broadcastMessage(prefix + "§3" + p.getName()
							+ " §7Hat das Friedensangebot von §3" + Bukkit.getPlayer(inviter).getName() + " §7abglehnt!");
					this.getConfig().set("invite." + inviter.toLowerCase(), null);
					this.getConfig().set("invite." + p.getName().toLowerCase(), null);
				} else {
					p.sendMessage(prefix + "Du hast kein Friedensangebot bekommen!");
				}

			} else if (args.length == 1 && !(args[0].equalsIgnoreCase("annehmen") || args[0].equalsIgnoreCase("list"))) {
				// Any other single word is taken as a player name. "ablehnen" never arrives here
				// because it was matched above.
				if (!args[0].toLowerCase().equals(p.getName().toLowerCase())) {
					// The exact-name lookup means a partial name counts as offline.
					if (Bukkit.getPlayerExact(args[0]) != null) {
						List<String> partners = this.getConfig().getStringList("peace." + p.getName().toLowerCase());
						// The name toggles the pact. Without a pact it sends an offer, and with
						// one it dissolves the pact.
						if (!partners.contains(args[0].toLowerCase())) {
							// Each target holds at most one pending offer, so a newer offer
							// overwrites an earlier one from someone else.
							this.getConfig().set("invite." + args[0].toLowerCase(), p.getName().toLowerCase());
							this.saveConfig();

							Player target = Bukkit.getPlayer(args[0]);
							target.sendMessage("§8§m-----------------[§r §6§lNordetix §8- §bNordetix §8§m]-----------------");
							target.sendMessage("§6" + p.getName() + " §bbietet dir Frieden an!");
							target.sendMessage("§6Annehmen mit §8» §b/nordetix annehmen");
							target.sendMessage("§6Ablehnen mit §8» §b/nordetix ablehnen");
							target.sendMessage("§6§m-----------------[§r §6§lNordetix §8- §bNordetix §8§m]-----------------");

							p.sendMessage("§8§m-----------------[§r §6§lNordetix §8- §bNordetix §8§m]-----------------");
							p.sendMessage(
									"§6Du hast dem Spieler §b" + Bukkit.getPlayer(args[0]).getName() + " §6Frieden angeboten!");
							p.sendMessage("§8§m-----------------[§r §6§lNordetix §8- §bNordetix §8§m]-----------------");
						} else {
							p.sendMessage("§8§m-----------------[§r §6§lNordetix §8- §bNordetix §8§m]-----------------");
							p.sendMessage("§6Du hast den Frieden mit §b" + Bukkit.getPlayer(args[0]).getName() + " §6aufgelöst!");
							p.sendMessage("§8§m-----------------[§r §6§lNordetix §8- §bNordetix §8§m]-----------------");

							Player target = Bukkit.getPlayer(args[0]);
							target.sendMessage("§8§m-----------------[§r §6§lNordetix §8- §bNordetix §8§m]-----------------");
							target.sendMessage("§6" + p.getName() + " §bhat den Frieden mit dir aufgelöst!");
							target.sendMessage("§8§m-----------------[§r §6§lNordetix §8- §bNordetix §8§m]-----------------");

							// Each name is removed from the other player's list before both lists
							// are saved, keeping the symmetric record consistent.
							List<String> ownPeace = this.getConfig().getStringList("peace." + p.getName().toLowerCase());
							ownPeace.remove(args[0].toLowerCase());
							List<String> otherPeace = this.getConfig().getStringList("peace." + args[0].toLowerCase());
							otherPeace.remove(p.getName().toLowerCase());

							this.getConfig().set("peace." + p.getName().toLowerCase(), ownPeace);
							this.getConfig().set("peace." + args[0].toLowerCase(), otherPeace);
							this.saveConfig();

						}
					} else {
						p.sendMessage(prefix + "Dieser Spieler ist nicht online!");
					}
				} else {
					p.sendMessage(prefix + "Du kannst kein Frieden mit dir selbst schliessen!");
				}

			} else {
				// Reached for two or more arguments.
				p.sendMessage(prefix + "Du hast kein Friedensangebot bekommen!");
			}
		} else {
			// Reached when this executor receives a command under a name other than nordetix.
			p.sendMessage(prefix + "§cBenutze: §3/Nordetix");
		}
		return true;
	}
}
