package branora.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Arrays;

import org.junit.Test;

/** Board screen, confirm saves the options, the game loads and counts down to GO. */
public class StartGameTest {
	@Test
	public void chosenBoardIsSavedAndGameStarts() {
		MainMenuScreen menu = Phone.menu();
		Phone.press(Phone.CONFIRM);
		Phone.waitFor("board screen", () -> MainMenuScreen.screenState == 99);
		// down from the second board to the centre and the bottom left, up to the centre, left
		Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.LEFT, Phone.DOWN, Phone.DOWN, Phone.UP, Phone.LEFT);
		Phone.waitFor("second board", () -> menu.boardCursorX == 122 && menu.options[0] == 1);
		Phone.press(Phone.CONFIRM);

		Phone.waitFor("game screen", () -> Phone.current() instanceof GameScreen);
		assertEquals(GameController.STATE_NEW_GAME, GameController.currentState);
		byte[] options = new RecordStoreHelper("Options").readRecord(1);
		assertArrayEquals(new byte[] {1, 0, 0}, Arrays.copyOf(options, 3));
		assertEquals(1, GameScreen.backgroundIndex);

		GameScreen game = (GameScreen) Phone.current();
		Phone.waitFor("loading", () -> game.background != null);
		assertNotNull(game.world);
		assertNotNull(game.player);
		Phone.waitFor("countdown", () -> GameScreen.roundTimer < 2000);
		Phone.waitFor("GO", () -> GameScreen.roundTimer > 4000);
		assertEquals(60000, GameScreen.roundTimer, 1000);
	}
}
