/*
 * Exits from the main menu and then reads the progress store the MIDlet left behind.
 */
package branora.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The last menu item stops the music, saves progress and quits. */
public class ExitTest {
	@Test
	public void exitSavesProgressAndQuits() {
		Phone.menu();
		GameController.score = 77;
		// From item 0, UP wraps to the last item, Exit.
		Phone.press(Phone.UP, Phone.CONFIRM);
		Phone.waitFor("quit", () -> !(MIDletBridge.getCurrentMIDlet() instanceof Sk8terBoy));
		assertNotEquals(Player.STARTED, MainMenuScreen.musicPlayer.getState());

		// The store named after GameMidlet holds the number 1 at the start of record 1. Record 2
		// holds the score 77 at offset 0 and 0 at offset 4.
		RecordStoreHelper progress = new RecordStoreHelper("branora.game.GameMidlet");
		assertEquals(1, progress.readInt(progress.readRecord(1), 0));
		byte[] scores = progress.readRecord(2);
		assertEquals(77, progress.readInt(scores, 0));
		assertEquals(0, progress.readInt(scores, 4));
	}
}
