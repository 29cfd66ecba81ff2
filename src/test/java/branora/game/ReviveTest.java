/*
 * Puts the game at the revive prompt three times. Declining the first message ends the game.
 * Accepting it revives with one life and autopilot, and # then ends the game without sending
 * again.
 */
package branora.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The last life lost opens the revive prompt; paid revives, unpaid or # ends the game. */
public class ReviveTest {
	/** Where the last obstacle leads: no life left and the revive prompt open. */
	private static void loseLastLife(int key) {
		// No lives left and pendingAction 2 put the game at the revive prompt; the pressed key
		// answers it, and pendingAction returns to 0.
		GameScreen.lifeCount = 0;
		GameScreen.pendingAction = 2;
		Phone.press(key);
		Phone.waitFor("prompt answered", () -> GameScreen.pendingAction == 0);
	}

	private static void expectGameOver() {
		assertTrue(GameScreen.gameOver);
		assertEquals(0, GameScreen.lifeCount);
		assertEquals(0, GameScreen.energy);
		assertFalse(MainMenuScreen.continueEnabled);
	}

	@Test
	public void reviveOnlyWhenPaid() {
		GameScreen game = Phone.play();
		Phone.restAtWall(game);
		loseLastLife(Phone.STAR);
		expectGameOver();

		Phone.display().keyReleased(Phone.LEFT);
		Phone.press(Phone.CONFIRM);
		Phone.waitFor("menu", () -> Phone.current() instanceof MainMenuScreen);
		// Two confirms open a new game on the same screen; a roundTimer above 4000 means the
		// countdown has reached GO.
		Phone.press(Phone.CONFIRM, Phone.CONFIRM);
		Phone.waitFor("new game", () -> Phone.current() == game && !GameScreen.gameOver);
		Phone.waitFor("GO", () -> GameScreen.roundTimer > 4000);
		Phone.restAtWall(game);

		// From here outgoing messages are accepted and collected in sent.
		List<String> sent = Phone.acceptSms();
		loseLastLife(Phone.STAR);
		assertEquals(Arrays.asList("REVIVE_ORDER_CODEgoodluck"), sent);
		assertFalse(GameScreen.gameOver);
		assertEquals(1, GameScreen.lifeCount);
		assertTrue("autopilot", GameScreen.autoTimer > 0);

		// The pound key declines the prompt, so sent still holds only the first message.
		loseLastLife(Phone.POUND);
		expectGameOver();
		assertEquals(1, sent.size());
	}
}
