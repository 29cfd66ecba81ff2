package branora.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** The round timer runs out, and -22 goes to the menu with continue cleared. */
public class GameOverTest {
	@Test
	public void timeOutEndsTheGame() {
		Phone.play();
		GameScreen.roundTimer = 1;
		Phone.waitFor("game over", () -> GameScreen.gameOver);
		assertFalse(GameScreen.showResult);

		Phone.press(Phone.CONFIRM);
		Phone.waitFor("menu", () -> Phone.current() instanceof MainMenuScreen);
		assertFalse(MainMenuScreen.continueEnabled);
		assertEquals(0, MainMenuScreen.menuIndex);
		assertEquals(0, MainMenuScreen.cursorOffsetY);
	}
}
