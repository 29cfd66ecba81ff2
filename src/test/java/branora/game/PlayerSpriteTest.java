/*
 * Calls PlayerSprite.update directly with key flags and a time step in milliseconds. The private
 * lean and speed are read by reflection. The autopilot and bonus level are static fields of
 * GameScreen, which are reset before each test.
 */
package branora.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** The skater: lean limits, the jump arc and the bounce at the track's edges. */
public class PlayerSpriteTest {
	/**
	 * 49152 is 0.75 in 16.16.
	 */
	private static final int MAX_LEAN = 49152;
	private PlayerSprite player;

	@Before
	public void newPlayer() {
		GameScreen.autoTimer = 0;
		GameScreen.bonusLevel = 0;
		player = new PlayerSprite(new Image[8], 176, 208);
	}

	/**
	 * run keeps the player's position between updates, so the edges can act.
	 */
	private void run(boolean left, boolean right, int updates, int ms) {
		for (int i = 0; i < updates; i++)
			player.update(left, right, false, false, ms);
	}

	/** Steers from the middle each time, clear of the edges. */
	private void steer(boolean left, boolean right, int updates) {
		// Resetting fixedX to 0 on every update keeps the player away from the edges, so only
		// steering changes the lean.
		for (int i = 0; i < updates; i++) {
			player.fixedX = 0;
			player.update(left, right, false, false, 10);
		}
	}

	/** Steers towards an edge until the update in which the lean is turned back by it. */
	private void bounce(boolean left) throws Exception {
		// The loop stops on the update where the edge flips the lean's sign, and fails if that
		// takes 500 updates.
		for (int i = 0; left ? Inside.get(player, "lean") <= 0 : Inside.get(player, "lean") >= 0; i++) {
			assertTrue("no bounce", i < 500);
			player.update(left, !left, false, false, 10);
		}
	}

	@Test
	public void leanIsLimitedAndDecays() throws Exception {
		// 200 updates to the right reach the cap, and 400 to the left swing it to the negative
		// cap. One update without keys removes an eighth: -49152 + 6144 = -43008.
		steer(false, true, 200);
		assertEquals(MAX_LEAN, Inside.get(player, "lean"));
		steer(true, false, 400);
		assertEquals(-MAX_LEAN, Inside.get(player, "lean"));
		steer(false, false, 1);
		assertEquals(-MAX_LEAN + (MAX_LEAN >> 3), Inside.get(player, "lean"));
	}

	@Test
	public void jumpRisesAndLandsOnTheGround() {
		// The first update with up starts the jump. Holding up afterwards starts no second jump,
		// so the peak is about 42 px above the ground at 208 and the landing is exactly at 208.
		player.update(false, false, true, false, 10);
		int top = player.posY;
		int updates = 0;
		do {
			player.update(false, false, true, false, 10); // holding up does not jump again mid-air
			top = Math.min(top, player.posY);
			assertTrue(++updates < 100);
		} while (player.posY < 208);
		assertEquals(208, player.posY);
		assertEquals(208 - 42, top, 2);
		assertFalse(player.isAirborne());
	}

	@Test
	public void slideHoldsItsFrameForAWhile() {
		// The slide lasts past 101 updates of 10 ms and has ended by update 131.
		player.update(false, false, false, true, 10);
		assertTrue(player.isSliding());
		run(false, false, 100, 10);
		assertTrue(player.isSliding());
		run(false, false, 30, 10);
		assertFalse(player.isSliding());
	}

	@Test
	public void edgesBounceBackAndSlowDown() throws Exception {
		// Forty updates of 100 ms build up speed to compare against.
		run(false, false, 40, 100); // up to speed
		int speed = Inside.get(player, "speed");
		// Steering right from x 80 bounces at the edge with posX 178 and less speed. With
		// autopilot on, the left edge leaves posX at -1 and keeps the speed.
		player.fixedX = FixedMath.fromInt(80);
		bounce(false);
		assertEquals(88 + 90, player.posX);
		assertTrue("slowed", Inside.get(player, "speed") < speed);

		GameScreen.autoTimer = 1000;
		player.fixedX = FixedMath.fromInt(-80);
		speed = Inside.get(player, "speed");
		bounce(true);
		assertEquals("autopilot nudges back inside", 88 - 89, player.posX);
		assertTrue("autopilot keeps speed", Inside.get(player, "speed") >= speed);
	}
}
