/*
 * Opens help from the main menu, paints every page and then leaves with back.
 */
package branora.game;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Four help pages cycled with -22, each painted; -21 goes back. */
public class HelpTest {
	@Test
	public void pagesCycleAndPaint() {
		MainMenuScreen menu = Phone.menu();
		// From item 0, two UP presses wrap to item 3, which opens screenState 5.
		Phone.press(Phone.UP, Phone.UP, Phone.CONFIRM);
		Phone.waitFor("help screen", () -> MainMenuScreen.screenState == 5);
		// Each page is painted before CONFIRM moves to the next one, and page 3 wraps back to page
		// 0.
		for (int page : new int[] {1, 2, 3, 0}) {
			menu.paint(Image.createImage(176, 208).getGraphics());
			Phone.press(Phone.CONFIRM);
			Phone.waitFor("page " + page, () -> menu.helpPage == page);
		}
		Phone.press(Phone.BACK);
		Phone.waitFor("main menu", () -> MainMenuScreen.screenState == 0);
	}
}
