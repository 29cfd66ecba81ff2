package branora.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Options, the high-score table and the progress record survive a restart. */
public class PersistenceTest {
	/** Moves the arrow to the last item and exits there, as after a game with that score. */
	private static void exitWithScore(int score, int key) {
		GameController.score = score;
		Phone.press(key);
		Phone.waitFor("exit item", () -> MainMenuScreen.menuIndex == 4);
		Phone.press(Phone.CONFIRM);
		Phone.waitFor("quit", () -> !(MIDletBridge.getCurrentMIDlet() instanceof Sk8terBoy));
	}

	@Test
	public void savedStateIsReadBackAfterARestart() {
		Phone.menu();
		// the second board, left with back; the options screen saves it with its rows
		Phone.press(Phone.CONFIRM, Phone.RIGHT, Phone.BACK, Phone.DOWN, Phone.DOWN, Phone.CONFIRM);
		Phone.waitFor("options screen", () -> MainMenuScreen.screenState == 6);
		Phone.press(Phone.RIGHT, Phone.CONFIRM, Phone.DOWN, Phone.RIGHT, Phone.CONFIRM, Phone.BACK);
		Phone.waitFor("main menu", () -> MainMenuScreen.screenState == 0);
		new HighScoreTable().insertScore("KEPT", 30);
		Phone.press(Phone.DOWN);
		exitWithScore(77, Phone.DOWN);

		Phone.relaunch();
		MainMenuScreen menu = Phone.skipTitle();
		assertTrue(MainMenuScreen.musicMuted);
		assertEquals(1, menu.savedOptions[1]);
		assertEquals("cursor on the saved difficulty", 70, menu.cursorX);
		assertEquals("cursor on the saved board", 122, menu.boardCursorX);
		assertEquals(" 1. KEPT", menu.scoreLabels[0]);
		exitWithScore(60, Phone.UP);
		RecordStoreHelper progress = new RecordStoreHelper("branora.game.GameMidlet");
		byte[] scores = progress.readRecord(2);
		assertEquals(77, progress.readInt(scores, 0));
		assertEquals(60, progress.readInt(scores, 4));
	}
}
