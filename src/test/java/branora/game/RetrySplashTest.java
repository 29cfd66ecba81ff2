/*
 * Drives the retry state from the menu with a score of 33, checks that the score is saved and the
 * game-over splash is shown, and checks that a key quits the game, though not at once.
 */
package branora.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** changeState(STATE_RETRY) saves progress, shows the game-over splash, then quits. */
public class RetrySplashTest {
	@Test
	public void retryStateSavesShowsGameOverAndQuitsOnAKey() {
		Phone.menu();
		GameController.score = 33;
		GameController.instance.changeState(GameController.STATE_RETRY);
		Phone.waitFor("game-over splash", () -> Phone.current() instanceof SplashScreen);
		RecordStoreHelper progress = new RecordStoreHelper("branora.game.GameMidlet");
		// The saved score is read back as the first int of record 2.
		assertEquals(33, progress.readInt(progress.readRecord(2), 0));

		Phone.press(GameCanvas.KEY_NUM1);
		// A key pressed within about 300 ms must leave the game running.
		Phone.pause(300);
		assertTrue("a key within the page is ignored", MIDletBridge.getCurrentMIDlet() instanceof Sk8terBoy);
		// Presses the key again every 100 ms until the current MIDlet is no longer the game.
		Phone.waitFor("quit", () -> {
			Phone.press(GameCanvas.KEY_NUM1);
			Phone.pause(100);
			return !(MIDletBridge.getCurrentMIDlet() instanceof Sk8terBoy);
		});
	}
}
