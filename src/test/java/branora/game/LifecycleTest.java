/*
 * Drives the MIDlet's lifecycle hooks through MicroEmulator's MIDletAccess.
 */
package branora.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** pauseApp keeps the game; destroyApp resets the splash, so a relaunch shows the title. */
public class LifecycleTest {
	@Test
	public void destroyThenRelaunchStartsFromTheTitle() throws Exception {
		MainMenuScreen menu = Phone.menu();
		MIDletAccess midlet = MIDletBridge.getMIDletAccess();
		// pauseApp leaves the menu as the current screen.
		midlet.pauseApp();
		assertSame(menu, Phone.current());

		// destroyApp clears the static splash phase, the splash flag, the music player and the
		// menu. A relaunch in the same JVM would otherwise start from their old values.
		midlet.destroyApp(true);
		assertEquals(0, SplashScreen.phase);
		assertFalse(SplashScreen.splashDone);
		assertNull(MainMenuScreen.musicPlayer);
		assertNull(GameController.menu);

		// The relaunched MIDlet must run the splash from phase 0 up to 3 again.
		Phone.relaunch();
		Phone.waitFor("three white frames", () -> SplashScreen.phase == 3);
		Phone.skipTitle();
	}
}
