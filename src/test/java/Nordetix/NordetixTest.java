/*
 * Runs the plug-in end to end through ConsoleServer: each test scripts console lines, captures
 * what is printed and checks chat lines, damage outcomes and the saved config.yml. Every run
 * starts a fresh server with Alice and Bob joined, and the run ends when the input runs out. The
 * file is deleted before each test, so saved state carries over only between runs inside one test.
 */
package Nordetix;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.ConsoleServer;
import org.junit.Before;
import org.junit.Test;

public class NordetixTest {

	private static final File CONFIG = new File("plugins/Nordetix/config.yml");

	private static final String OFFER = "Alice /nordetix bob";

	private static final String ACCEPT = "Bob /nordetix annehmen";

	private static final String NO_OFFER = " [Nordetix] Du hast kein Friedensangebot bekommen!";

	@Before
	public void removeConfig() {
		// File.delete returns false without throwing when the file is absent, so a test that saved
		// nothing still starts clean.
		CONFIG.delete();
	}

	/** Starts the console server with Alice and Bob online, feeds it the lines and returns what it printed. */
	private static String run(String... lines) throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Lines take the form '<sender> <command or action> <args>'. With no trailing stop line,
		// the server's loop ends at end of input and then calls onDisable.
		System.setIn(new ByteArrayInputStream(("join Alice\njoin Bob\n" + String.join("\n", lines)).getBytes()));
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			ConsoleServer.main(new String[0]);
		} finally {
			System.setOut(console);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	private static String config() throws Exception {
		return Files.readString(CONFIG.toPath());
	}

	@Test
	public void helpShowsTheSubCommands() throws Exception {
		String out = run("Alice /nordetix", "Bob /nordetix a b", "Console /nordetix");
		for (String sub : new String[] { "<Spielername>", "list", "annehmen", "ablehnen" }) {
			assertTrue(out.contains("[Alice] /nordetix " + sub + " - "));
		}
		assertTrue(out.contains("[Bob] " + NO_OFFER));
		assertTrue(out.contains("[Console]  [Nordetix] Diesen Befehl können nur Spieler benutzen!"));
	}

	@Test
	public void offerStoresTheInviteAndTellsBoth() throws Exception {
		// Names match ignoring case: BOB reaches Bob, aLiCe is refused as Alice herself, and Dave
		// never joined. The invite is saved lower-cased, with the receiver as key and the sender
		// as value.
		String out = run("Alice /nordetix BOB", "Alice /nordetix aLiCe", "Alice /nordetix Dave");
		assertTrue(out.contains("[Bob] Alice bietet dir Frieden an!"));
		assertTrue(out.contains("[Alice] Du hast dem Spieler Bob Frieden angeboten!"));
		assertTrue(config().contains("invite: {bob: alice}"));
		assertTrue(out.contains("[Alice]  [Nordetix] Du kannst kein Frieden mit dir selbst schliessen!"));
		assertTrue(out.contains("[Alice]  [Nordetix] Dieser Spieler ist nicht online!"));
	}

	@Test
	public void acceptMakesPeaceOnBothSides() throws Exception {
		// Trace: the first accept finds no offer. After the offer Alice leaves, so Bob's accept
		// fails because she is offline. Once she rejoins, the pending offer is still there and the
		// third accept makes peace.
		String out = run(ACCEPT, OFFER, "leave Alice", ACCEPT, "join Alice", ACCEPT);
		assertTrue(out.contains("[Bob] " + NO_OFFER));
		assertTrue(out.contains("[Bob]  [Nordetix] Dieser Spieler ist nicht online!"));
		assertTrue(out.contains("[Broadcast]  [Nordetix] Bob und Alice Haben Frieden geschlossen!"));
		assertTrue(config().contains("invite: {}\npeace:\n  bob: [alice]\n  alice: [bob]\n"));
	}

	@Test
	public void declineDropsTheOffer() throws Exception {
		String out = run("Bob /nordetix ablehnen", OFFER, "Bob /nordetix ablehnen", ACCEPT, "Alice hit Bob");
		assertTrue(out.contains("[Broadcast]  [Nordetix] Bob Hat das Friedensangebot von Alice abglehnt!"));
		assertTrue(out.indexOf(NO_OFFER) < out.lastIndexOf(NO_OFFER));
		assertTrue(out.contains("Bob: damage dealt"));
	}

	@Test
	public void listNumbersThePartners() throws Exception {
		String out = run("Alice /nordetix list", OFFER, ACCEPT, "join Carol", "Carol /nordetix alice",
				"Alice /nordetix annehmen", "Alice /nordetix list");
		assertTrue(out.contains("[Alice]  [Nordetix] Du hast noch keinen Frieden geschlossen!"));
		assertTrue(out.contains("[Alice] 1 - bob\n[Alice] 2 - carol\n"));
	}

	@Test
	public void offerToAPartnerDissolvesThePeace() throws Exception {
		String out = run(OFFER, ACCEPT, OFFER);
		assertTrue(out.contains("[Alice] Du hast den Frieden mit Bob aufgelöst!"));
		assertTrue(out.contains("[Bob] Alice hat den Frieden mit dir aufgelöst!"));
		assertTrue(config().contains("peace:\n  bob: []\n  alice: []\n"));
	}

	@Test
	public void damageBetweenPartnersIsCancelled() throws Exception {
		// A hit makes the attacker the damager, and a shoot makes an Arrow with the attacker as
		// shooter, so both are cancelled between partners. Carol, who has no peace, and a
		// Skeleton, which is not a player, deal damage normally.
		String out = run(OFFER, ACCEPT, "join Carol", "Alice hit Bob", "Bob shoot Alice", "Alice hit Carol",
				"Carol shoot Bob", "Skeleton shoot Alice");
		assertTrue(out.contains("[Alice]  [Nordetix] Du hast mit Bob Frieden geschlossen!\nBob: damage cancelled\n"));
		assertTrue(out.contains("[Bob]  [Nordetix] Du hast mit Alice Frieden geschlossen!\nAlice: damage cancelled\n"));
		assertTrue(out.contains("Carol: damage dealt\nBob: damage dealt\nAlice: damage dealt\n"));
	}

	@Test
	public void restartKeepsPeaceAndDropsOffers() throws Exception {
		// The first run leaves a peace and Carol's pending offer. The second run starts again from
		// the saved config, where Alice finds no offer but the peace still blocks damage.
		run(OFFER, ACCEPT, "join Carol", "Carol /nordetix alice");
		String out = run("Alice /nordetix annehmen", "Alice hit Bob");
		assertTrue(out.contains("[Alice] " + NO_OFFER));
		assertTrue(out.contains("Bob: damage cancelled"));
	}
}
