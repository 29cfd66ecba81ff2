/*
 * Sets difficulty and sound on the options screen and checks each value in the "Options" record.
 * Sound 1 stops the music and sound 0 starts it. A new game then takes its settings from the
 * stored difficulty.
 */
package branora.game;

import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Test;

/** The options screen stores difficulty and sound; sound stops and starts the music. */
public class OptionsTest {
	/**
	 * In record 1, byte 1 is the difficulty and byte 2 is the sound setting. The record is polled
	 * because it is written only once the key has been handled.
	 */
	private static void expectStored(int difficulty, int sound) {
		Phone.waitFor("options stored", () -> {
			byte[] record = new RecordStoreHelper("Options").readRecord(1);
			return record[1] == difficulty && record[2] == sound;
		});
	}

	@Test
	public void difficultyAndSoundAreCommittedRowByRow() {
		MainMenuScreen menu = Phone.menu();
		// Two DOWN presses from item 0 reach item 2, which opens screenState 6.
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.CONFIRM);
		Phone.waitFor("options screen", () -> MainMenuScreen.screenState == 6);

		// Two RIGHT presses set the difficulty to 2, and CONFIRM stores it with the cursor at x
		// 110.
		Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.CONFIRM);
		expectStored(2, 0);
		assertEquals(110, menu.cursorX);

		Phone.press(Phone.DOWN, Phone.RIGHT, Phone.CONFIRM);
		expectStored(2, 1);
		Phone.waitFor("music stopped", () -> MainMenuScreen.musicPlayer.getState() != Player.STARTED);
		Phone.press(Phone.LEFT, Phone.CONFIRM);
		expectStored(2, 0);
		Phone.waitFor("music started", () -> MainMenuScreen.musicPlayer.getState() == Player.STARTED);
		// With no music player, toggling the sound must still store the setting.
		MainMenuScreen.musicPlayer = null; // as when the music could not be loaded
		Phone.press(Phone.RIGHT, Phone.CONFIRM);
		expectStored(2, 1);

		Phone.press(Phone.BACK);
		Phone.waitFor("main menu", () -> MainMenuScreen.screenState == 0);
		// With the menu back on item 2, two UP presses reach item 0 and two CONFIRM presses start
		// the first board. Difficulty 2 gives energyPoints 4 and lapCount 9.
		Phone.press(Phone.UP, Phone.UP, Phone.CONFIRM, Phone.CONFIRM);
		Phone.waitFor("game screen", () -> Phone.current() instanceof GameScreen);
		assertEquals(2, GameScreen.difficulty);
		assertEquals(4, GameScreen.energyPoints);
		assertEquals(9, GameScreen.lapCount);
	}
}
