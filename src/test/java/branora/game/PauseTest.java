/*
 * Pauses a running game by pressing CONFIRM, then resumes it or starts a new one from the menu.
 * The same GameScreen instance serves both cases.
 */
package branora.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** -22 pauses to the menu in continue mode; item 1 resumes, item 0 starts a new game. */
public class PauseTest {
	/**
	 * A pause opens the menu with continue enabled and the arrow on item 1, 22 px down.
	 */
	private static void pauseGame() {
		Phone.press(Phone.CONFIRM);
		Phone.waitFor("menu", () -> Phone.current() instanceof MainMenuScreen);
		assertTrue(MainMenuScreen.continueEnabled);
		assertEquals(1, MainMenuScreen.menuIndex);
		assertEquals(22, MainMenuScreen.cursorOffsetY);
	}

	@Test
	public void continueResumesAndItemZeroStartsAgain() {
		GameScreen game = Phone.play();
		GameScreen.score = 42;
		pauseGame();
		assertTrue(game.isPaused());

		// CONFIRM on item 1 returns to the same screen in STATE_CONTINUE, with the score kept.
		Phone.press(Phone.CONFIRM);
		Phone.waitFor("same game", () -> Phone.current() == game && !game.isPaused());
		assertEquals(GameController.STATE_CONTINUE, GameController.currentState);
		assertEquals(42, GameScreen.score);

		pauseGame();
		// UP moves to item 0. The first CONFIRM chooses it and the second picks the first board,
		// as Phone.play does. The reused screen starts over with score 0 and three lives.
		Phone.press(Phone.UP, Phone.CONFIRM, Phone.CONFIRM);
		Phone.waitFor("new game", () -> Phone.current() == game && !game.isPaused());
		assertEquals(0, GameScreen.score);
		assertEquals(3, GameScreen.lifeCount);
		// A roundTimer above 4000 shows the countdown has reached GO.
		Phone.waitFor("GO", () -> GameScreen.roundTimer > 4000);
		assertFalse(GameScreen.gameOver);
	}
}
