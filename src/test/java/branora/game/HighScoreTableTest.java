/*
 * Checks HighScoreTable against its record store: ten blank defaults, the rank each insert
 * returns, and that a new table reads the same order back.
 */
package branora.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The ten ranks of "SkateBoard": blank defaults, the rank an entry gets and ties. */
public class HighScoreTableTest {
	@Test
	public void defaultsThenRanksWithTiesBelow() {
		Phone.start();
		HighScoreTable table = new HighScoreTable();
		assertEquals(10, table.store.getRecordCount());
		for (int i = 0; i < 10; i++) {
			assertEquals(0, table.getScore(i));
			assertEquals(" ", table.getName(i));
		}

		// The rank is the index where the entry lands. 70 goes above 50 at index 1, and a second
		// 70 goes below the first at index 2. A score of 0 ties with every blank default and lands
		// last, at index 9.
		assertEquals(0, table.insertScore("A", 100));
		assertEquals(1, table.insertScore("B", 50));
		assertEquals(1, table.insertScore("C", 70));
		assertEquals("a tie stays below", 2, table.insertScore("D", 70));
		assertEquals(9, table.insertScore("E", 0));

		// A new table built on the same store shows the order written by the inserts above, with E
		// still at index 9.
		HighScoreTable stored = new HighScoreTable();
		String[] names = {"A", "C", "D", "B", " "};
		int[] scores = {100, 70, 70, 50, 0};
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], stored.getName(i));
			assertEquals(scores[i], stored.getScore(i));
		}
		assertEquals("E", stored.getName(9));
	}
}
