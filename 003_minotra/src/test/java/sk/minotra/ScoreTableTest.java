/*
 * Checks HighScoreTable on its own: which scores qualify, the order of entries when the higher or
 * the lower score is better, the round trip through Storage, and that defaults fill a table only
 * when no store exists yet.
 */
package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;

import sk.minotra.score.local.HighScoreTable;
import sk.minotra.storage.Storage;

/** Score tables: who qualifies, the order, the store round trip and the defaults. */
public class ScoreTableTest {
	private static String names(HighScoreTable t) {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < t.size(); i++)
			s.append(t.getName(i)).append(t.getScore(i)).append(' ');
		return s.toString().trim();
	}

	@Test
	public void qualifiesAndOrder() {
		// A capacity of 3 with higher scores better; an empty table accepts any score.
		HighScoreTable t = new HighScoreTable("t", 0, 3, true, 0);
		assertTrue("an empty table takes any score", t.qualifies(0));
		t.setValue("A", 5);
		t.setValue("B", 9);
		t.setValue("C", 5);
		// Equal scores keep the order they came in: A5 stays before C5.
		assertEquals("B9 A5 C5", names(t));
		assertFalse("a tie with the last does not qualify", t.qualifies(5));
		assertTrue(t.qualifies(6));
		t.setValue("D", 6);
		// D6 goes in above A5, and C5, last of the tied fives, drops out of the three.
		assertEquals("B9 D6 A5", names(t));

		// false means a lower score is better: 25 beats C30, while a tie with 30 does not qualify.
		HighScoreTable low = new HighScoreTable("t", 0, 3, false, 0);
		low.setValue("A", 20);
		low.setValue("B", 10);
		low.setValue("C", 30);
		assertEquals("B10 A20 C30", names(low));
		assertTrue(low.qualifies(25));
		assertFalse(low.qualifies(30));
		low.setValue("D", 25);
		assertEquals("B10 A20 D25", names(low));
	}

	@Test
	public void storeRoundTripAndDefaultsOnlyWhenEmpty() throws Exception {
		Fast.start();
		HighScoreTable[] tables = (HighScoreTable[]) Fast.get(FastClick.gameController, "scoreTables");
		// The defaults run from 70 down in steps of 5, all named Player.
		assertEquals("Player70 Player65 Player60 Player55 Player50 Player45 Player40 Player35 Player30 Player25", names(tables[0]));

		tables[0].setValue("NEW", 66);
		((Storage[]) Fast.get(FastClick.gameController, "scoreStores"))[0].save();
		HighScoreTable read = new HighScoreTable("fastclick0", 0, 10, true, 0);
		assertTrue(new Storage("fastclick0", read).load());
		assertEquals(names(tables[0]), names(read));
		// Loading a store that does not exist returns false.
		assertFalse(new Storage("none", read).load());

		// loading again finds the store: no defaults over it, and what was not saved is gone
		tables[0].setValue("LOST", 99);
		Fast.ui(() -> Fast.call(FastClick.gameController, "initRecordStores"));
		// LOST 99 was never saved, so reloading reads back the stored table; "Player70 NEW66" is
		// exactly its first 14 characters.
		assertEquals("Player70 NEW66", names(tables[0]).substring(0, 14));
	}
}
