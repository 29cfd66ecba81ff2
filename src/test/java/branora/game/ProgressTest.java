/*
 * Eight retries, each saving a score, must leave the five highest scores in descending order in
 * record 2 of the game's progress store.
 */
package branora.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Progress saves keep the top five scores in order, and the best attempts. */
public class ProgressTest {
	@Test
	public void topFiveScoresStayInOrder() {
		Phone.menu();
		// Sorted, these give 50, 40, 40, 35, 30: the repeated 40 keeps both places, and 20, 10 and
		// 5 fall off the list.
		for (int score : new int[] {10, 30, 20, 50, 40, 35, 5, 40}) {
			GameController.score = score;
			GameController.instance.changeState(GameController.STATE_RETRY);
		}
		RecordStoreHelper progress = new RecordStoreHelper("branora.game.GameMidlet");
		// Record 2 holds the five scores as four-byte ints at offsets 0, 4, 8, 12 and 16.
		byte[] record = progress.readRecord(2);
		int[] expected = {50, 40, 40, 35, 30};
		for (int i = 0; i < 5; i++)
			assertEquals(expected[i], progress.readInt(record, i * 4));
		assertEquals(1, progress.readInt(progress.readRecord(1), 0));
	}
}
