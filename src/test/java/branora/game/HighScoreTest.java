/*
 * Opens the high-score screen from the menu after putting an entry straight into the table, then
 * returns with CONFIRM.
 */
package branora.game;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The high-score table from the menu shows ten ranks from "SkateBoard". */
public class HighScoreTest {
	@Test
	public void tableShowsTenRanksThenBack() {
		Phone.menu();
		// The entry is written before the screen opens, so the screen must read it from the store.
		new HighScoreTable().insertScore("ZED", 9);
		Phone.press(Phone.DOWN, Phone.CONFIRM);
		Phone.waitFor("score screen", () -> Phone.current() instanceof HighScoreScreen);
		HighScoreScreen screen = (HighScoreScreen) Phone.current();
		assertEquals(10, screen.scoreLines.length);
		// Each line is the rank padded to two characters, ". " and the name. A blank name gives
		// "10.  ".
		assertEquals(" 1. ZED", screen.scoreLines[0]);
		assertEquals("10.  ", screen.scoreLines[9]);
		assertEquals(9, screen.scores.getScore(0));

		Phone.press(Phone.CONFIRM);
		Phone.waitFor("menu", () -> Phone.current() instanceof MainMenuScreen);
		// A paint arriving after the screen was left must not throw.
		screen.paint(Image.createImage(176, 208).getGraphics()); // a repaint queued before -22
	}
}
