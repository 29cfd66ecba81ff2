package branora.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The last lap done, the upload prompt, then -22 submits the score to the table. */
public class FinishTest {
	/** Where the last lap leads: the track has wrapped with bonusLevel at lapCount. */
	private static void finish(GameScreen game, int score, boolean late) throws Exception {
		Phone.restAtWall(game);
		GameScreen.score = score;
		GameScreen.lapCount = GameScreen.bonusLevel;
		GameScreen.pendingRound = true;
		Phone.waitFor("upload prompt", () -> GameScreen.pendingAction == 3);
		if (late) { // the prompt stays open past the round time
			GameScreen.roundTimer = 500;
			Phone.waitFor("round time passed", () -> GameScreen.roundTimer < -1000);
		}
		Phone.press(Phone.STAR);
		Phone.waitFor("finished", () -> GameScreen.showResult && GameScreen.gameOver);
		if (late) { // the timer is drawn as 0 and the rest of the finished screen follows
			Inside.set(game, "scrollOffset", 0);
			game.paint(Image.createImage(176, 208).getGraphics());
		}
		Phone.display().keyReleased(Phone.LEFT);
		Phone.press(Phone.CONFIRM);
	}

	@Test
	public void highScoreAsksForANameAndLowScoreGoesToTheRanks() throws Exception {
		GameScreen game = Phone.play();
		finish(game, 50, false);
		Phone.waitFor("name box", () -> Phone.current() instanceof NameInputBox);
		NameInputBox box = (NameInputBox) Phone.current();
		box.setString("ABCD");
		Phone.pressButton("SOFT2");
		Phone.waitFor("rank screen", () -> Phone.current() instanceof HighScoreScreen);
		assertEquals(0, GameController.selectedRank);
		RecordStoreHelper table = new RecordStoreHelper(GameController.SAVE_NAME);
		byte[] first = table.readRecord(1);
		assertEquals(50, table.readInt(first, 0));
		assertEquals("ABCD", table.readString(first, 4, first.length - 4));

		Phone.press(Phone.CONFIRM);
		Phone.waitFor("menu", () -> Phone.current() instanceof MainMenuScreen);
		assertFalse(MainMenuScreen.continueEnabled);
		Phone.press(Phone.CONFIRM, Phone.CONFIRM);
		Phone.waitFor("new game", () -> Phone.current() == game && !GameScreen.gameOver);
		Phone.waitFor("GO", () -> GameScreen.roundTimer > 4000);
		finish(game, 0, true);
		Phone.waitFor("rank screen", () -> Phone.current() instanceof HighScoreScreen);
		assertEquals(101, GameController.selectedRank);
	}
}
