package branora.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Launch, title splash, a key after the page, main menu with music. */
public class LaunchTest {
	@Test
	public void titleSplashThenMainMenuWithMusic() throws Exception {
		Phone.start();
		assertTrue(GameController.instance instanceof GameMidlet);
		// the progress store named after the controller holds attempts and the top five
		RecordStore progress = RecordStore.openRecordStore("branora.game.GameMidlet", false);
		assertEquals(2, progress.getNumRecords());
		assertEquals(20, progress.getRecordSize(2));
		progress.closeRecordStore();

		Phone.waitFor("three white frames", () -> SplashScreen.splashDone);
		assertEquals(3, SplashScreen.phase);
		Phone.press(GameCanvas.KEY_NUM1);
		Phone.pause(300);
		assertTrue("a key within the 2 s page is ignored", Phone.current() instanceof SplashScreen);

		Phone.skipTitle();
		assertEquals(GameController.STATE_MENU, GameController.currentState);
		assertEquals(0, MainMenuScreen.screenState);
		Phone.waitFor("music", () -> MainMenuScreen.musicPlayer.getState() == Player.STARTED);
	}
}
