/*
 * Exercises NetworkService as a ranked table of Account rows. It fills the table with default
 * scores, submits local ones, looks up logins on a Request server and syncs with it, then writes
 * and reads the table through Persistable. It also round-trips a GameState through OptionsHandler.
 * roundTrip writes one object into a byte array and reads it into another, so no record store is
 * involved.
 */
package sk.minotra;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

import sk.minotra.online.net.Account;
import sk.minotra.online.net.NetworkService;
import sk.minotra.online.net.Request;
import sk.minotra.storage.Persistable;

/** The score table: top 10, submitting, logging in and syncing with the server, and its store; the stored game too. */
public class ScoreTableTest {
	private static void roundTrip(Persistable from, Persistable to) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		from.write(new DataOutputStream(bytes));
		to.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
	}

	@Test
	public void topTenTable() {
		NetworkService table = new NetworkService("t", 0, 10);
		assertTrue(table.canSubmit(0));
		// The default rows fall from 1000 to 100 in steps of 100, ranked 1 to 10 and not enabled.
		table.addScore("Player", 1000, 100);
		assertEquals(10, table.size());
		assertEquals(1000, table.get(0).score);
		assertEquals(100, table.get(9).score);
		assertEquals(10, table.get(9).rank);
		assertFalse(table.get(0).enabled);
		// A score must beat the lowest row, 100, to be accepted.
		assertFalse(table.canSubmit(100));
		assertTrue(table.canSubmit(101));

		// 550 goes between 600 and 500, at index 5 and rank 6. The old 100 drops out, leaving 200
		// last, and id -1 marks a row not known to the server.
		table.submitScore("me", 550);
		assertEquals(10, table.size());
		assertEquals("me", table.get(5).name);
		assertEquals(6, table.get(5).rank);
		assertTrue(table.get(5).enabled);
		assertEquals(-1, table.get(5).id);
		assertEquals(200, table.get(9).score);
		assertEquals(10, table.get(9).rank);
	}

	@Test
	public void accountLookupAndSync() {
		Request server = new Request();
		server.register("ScoreTableTest", "a");

		// twelve other players on the server, 100 to 1200
		for (int i = 1; i <= 12; i++) {
			server.register("other" + i, "x");
			server.submitScore(server.getId("other" + i), i * 100);
		}
		NetworkService table = new NetworkService("t", 0, 10);
		// Sorted by score, the three local rows are new, mine and late, so get(1) is mine.
		table.submitScore("late", 50);
		table.submitScore("mine", 70);
		table.submitScore("new", 1150);
		Account mine = table.get(1);
		mine.login = "ScoreTableTest";
		table.fetchAccount(server, mine);
		assertEquals(server.getId("ScoreTableTest"), mine.id);
		// An unknown login leaves the id at -1.
		Account nobody = new Account();
		nobody.login = "nobody";
		table.fetchAccount(server, nobody);
		assertEquals(-1, nobody.id);

		// Sync uploads mine's 70 under its login and rebuilds the table with 13 rows. The server's
		// top ten (1200 down to 300) take ranks 1 to 10, with the local 1150 placed after 1200 at
		// rank 2. Mine follows at its server rank 13, behind twelve higher players, and late's 50
		// comes last at rank 14.
		table.sync(server);
		assertEquals(70, server.getScore(mine.id));
		// the server's best ten, then the own logged-in score at its rank, and the own scores not logged in
		assertEquals(13, table.size());
		assertEquals("other12", table.get(0).name);
		assertEquals(1, table.get(0).rank);
		assertFalse(table.get(0).enabled);
		assertEquals("new", table.get(1).name);
		assertEquals(2, table.get(1).rank);
		assertEquals(-1, table.get(1).id);
		assertEquals("other3", table.get(10).name);
		assertEquals(10, table.get(10).rank);
		Account synced = table.get(11);
		assertEquals("mine", synced.name);
		assertEquals(13, synced.rank);
		assertTrue(synced.enabled);
		assertEquals("ScoreTableTest", synced.login);
		assertEquals("late", table.get(12).name);
		assertEquals(14, table.get(12).rank);
	}

	@Test
	public void storesReadBackWhatTheyWrote() throws Exception {
		NetworkService table = new NetworkService("t", 0, 10);
		table.addScore("Player", 1000, 100);
		table.submitScore("me", 550);
		// Filling the login, password and id of one row makes the round trip cover non-default
		// values.
		table.get(5).login = "me";
		table.get(5).password = "pw";
		table.get(5).id = 4;
		NetworkService read = new NetworkService("t", 0, 10);
		roundTrip(table, read);
		assertEquals(10, read.size());
		for (int i = 0; i < 10; i++) {
			assertEquals(table.get(i).name, read.get(i).name);
			assertEquals(table.get(i).score, read.get(i).score);
			assertEquals(table.get(i).rank, read.get(i).rank);
			assertEquals(table.get(i).enabled, read.get(i).enabled);
			assertEquals(table.get(i).id, read.get(i).id);
			assertEquals(table.get(i).login, read.get(i).login);
			assertEquals(table.get(i).password, read.get(i).password);
		}

		GameState game = new GameState();
		int[] cells = new int[81];
		cells[3] = 9;
		cells[70] = 2;
		game.setCells(cells);
		game.addGiven(3);
		game.setStartTime(123456789L);
		game.setEndTime(987654321L);
		game.setLevel(5);
		game.setCompleted(true);
		GameState back = new GameState();
		// The given at 50 must be replaced by what is read, leaving one given. Cell 70 holds 2 but
		// is not a given, which is checked as (7,7).
		back.addGiven(50);
		roundTrip(new OptionsHandler(null, game), new OptionsHandler(null, back));
		assertArrayEquals(cells, back.getCells());
		assertEquals(1, back.getGivens().size());
		assertTrue(back.isFixed(3, 0));
		assertFalse(back.isFixed(7, 7));
		assertEquals(123456789L, back.getStartTime());
		assertEquals(987654321L, back.getEndTime());
		assertEquals(5, back.getLevel());
		assertTrue(back.isCompleted());
	}
}
