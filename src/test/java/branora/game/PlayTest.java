/*
 * Plays a real round in the emulator, steering, jumping and sliding while the game's own loop
 * updates the player, the energy and the timer.
 */
package branora.game;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Steer, jump and slide while the track scrolls, energy drains and the HUD is drawn. */
public class PlayTest {
	@Test
	public void steerJumpSlideWhileTheTrackPasses() {
		GameScreen game = Phone.play();
		PlayerSprite player = game.player;
		// The jump must end exactly on this starting height.
		int ground = player.posY;

		int x = player.posX;
		// The key stays pressed across as many game updates as it takes to move 10 px, then 20 px
		// the other way.
		Phone.display().keyPressed(Phone.RIGHT);
		Phone.waitFor("steer right", () -> player.posX > x + 10);
		Phone.display().keyReleased(Phone.RIGHT);
		int right = player.posX;
		Phone.display().keyPressed(Phone.LEFT);
		Phone.waitFor("steer left", () -> player.posX < right - 20);
		Phone.display().keyReleased(Phone.LEFT);

		Phone.pause(500);
		// A 100 ms hold lets at least one update see the key.
		Phone.hold(Phone.UP, 100);
		Phone.waitFor("in the air", () -> player.posY < ground - 20);
		Phone.waitFor("landed", () -> player.posY == ground);
		Phone.hold(Phone.DOWN, 100);
		Phone.waitFor("slide", player::isSliding);

		Phone.waitFor("energy drains", () -> GameScreen.energy < 100);
		assertTrue(GameScreen.roundTimer < 60000);
		// Painting the game with its HUD onto an offscreen image must not throw.
		game.paint(Image.createImage(176, 208).getGraphics());
	}
}
