package branora.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Up and down move the arrow over five items, 22 px a row, wrapping at both ends. */
public class MainMenuTest {
	private static void expectItem(int index) {
		Phone.waitFor("item " + index, () -> MainMenuScreen.menuIndex == index);
		assertEquals(index * 22, MainMenuScreen.cursorOffsetY);
	}

	@Test
	public void arrowMovesAndWraps() {
		Phone.menu();
		expectItem(0);
		Phone.press(Phone.UP);
		expectItem(4);
		Phone.press(Phone.DOWN);
		expectItem(0);
		Phone.press(Phone.DOWN, Phone.DOWN);
		expectItem(2);
	}
}
