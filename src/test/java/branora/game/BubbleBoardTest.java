/*
 * Checks BubbleBoard's rules by driving it directly, with no emulator running. meet places the
 * player at an x, resets the private lastTick by reflection and calls the private resolveBounce on
 * one row object. advance feeds the board a distance of track in 16.16 fixed point. Lives, energy,
 * score and timers are static fields of GameScreen shared by the board, the player and every test.
 * newRound therefore resets each of them before each test.
 */
package branora.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** The track: what objects in the player's lane do, the energy drain and the lap count. */
public class BubbleBoardTest {
	/**
	 * Lane bits sit in the low byte and object kinds in the bits above it, shifted left by 8. They
	 * are ORed together to make one row object, such as OBSTACLE | LANE_2.
	 */
	private static final int LANE_1 = 0x2, LANE_2 = 0x4;
	private static final int OBSTACLE = 0x10 << 8, HIGH_BAR = 0x80 << 8;
	private static final int LIFE = 0x100 << 8, ENERGY = 0x200 << 8, AUTOPILOT = 0x400 << 8, TIME = 0x800 << 8;

	private PlayerSprite player;
	private BubbleBoard board;

	@Before
	public void newRound() {
		// Static fields keep their values between tests in the same JVM, so every value the board
		// reads or writes is reset here.
		GameScreen.backgroundIndex = 0;
		GameScreen.difficulty = 0;
		GameScreen.bonusLevel = 0;
		GameScreen.pendingRound = false;
		GameScreen.pendingAction = 0;
		GameScreen.energy = 100;
		GameScreen.lifeCount = 3;
		GameScreen.score = 0;
		GameScreen.autoTimer = 0;
		GameScreen.roundTimer = 60000;
		GameScreen.obstacleCost = 5;
		GameScreen.lifePoints = 3;
		GameScreen.energyPoints = 2;
		GameScreen.timePoints = 1;
		GameScreen.autoPoints = 4;
		newTrack();
	}

	private void newTrack() {
		// Arrays of null images are enough, since these tests check state and never paint.
		player = new PlayerSprite(new Image[8], 176, 208);
		Image[] none = new Image[26];
		board = new BubbleBoard(none, none, none, none, none, none, none, none, none, none, none, none,
				none, none, none, 0, 132, 176, 76, player);
	}

	/** The player meets a row object; returns what is left of it to draw. */
	private int meet(int object, int x) throws Exception {
		player.posX = x;
		// Every call passes the same trailing arguments 0, 0, so lastTick is reset each time to
		// have each meeting judged afresh.
		Inside.set(board, "lastTick", -1);
		return (Integer) Inside.call(board, "resolveBounce", object, 0, 0);
	}

	@Test
	public void obstacleInThePlayersLaneCostsEnergyAndALife() throws Exception {
		// At x 30 the player is outside lane 2, so the object comes back whole and energy stays
		// 100. At x 88 the hit clears the lane bit, takes obstacleCost (5) from energy and takes
		// one life.
		assertEquals(OBSTACLE | LANE_2, meet(OBSTACLE | LANE_2, 30));
		assertEquals(100, GameScreen.energy);
		assertEquals(OBSTACLE, meet(OBSTACLE | LANE_2, 88));
		assertEquals(95, GameScreen.energy);
		assertEquals(2, GameScreen.lifeCount);
		meet(OBSTACLE | LANE_1, 30);
		assertEquals(1, GameScreen.lifeCount);

		// While autoTimer runs, a hit still costs energy (95 to 90) but no life.
		GameScreen.autoTimer = 5000;
		meet(OBSTACLE | LANE_2, 88);
		assertEquals(1, GameScreen.lifeCount);
		assertEquals(90, GameScreen.energy);

		// Losing the last life sets pendingAction to 2, the revive prompt.
		GameScreen.autoTimer = 0;
		meet(OBSTACLE | LANE_2, 88);
		assertEquals(0, GameScreen.lifeCount);
		assertEquals("revive prompt", 2, GameScreen.pendingAction);
	}

	@Test
	public void jumpClearsObstaclesAndSlideClearsHighBars() throws Exception {
		// A press of up followed by an update without it leaves the player airborne. The obstacle
		// is then cleared, but the high bar still costs a life (3 to 2).
		player.update(false, false, true, false, 10);
		player.update(false, false, false, false, 10);
		meet(OBSTACLE | LANE_2, 88);
		assertEquals(3, GameScreen.lifeCount);
		meet(HIGH_BAR | LANE_2, 88);
		assertEquals(2, GameScreen.lifeCount);

		// A fresh player who slides passes under the high bar, yet the obstacle costs a life (2 to
		// 1).
		newTrack();
		player.update(false, false, false, true, 10);
		meet(HIGH_BAR | LANE_2, 88);
		assertEquals(2, GameScreen.lifeCount);
		meet(OBSTACLE | LANE_2, 88);
		assertEquals(1, GameScreen.lifeCount);
	}

	@Test
	public void pickupsGiveLifeEnergyTimeAndAutopilot() throws Exception {
		// Starting at two lives, the second life pickup hits the cap of three but still scores.
		// Energy rises from 40 to 100, time adds 1000 ms and autopilot sets 10000 ms. The score is
		// 3+3+2+1+4 = 13.
		GameScreen.lifeCount = 2;
		GameScreen.energy = 40;
		meet(LIFE | LANE_2, 88);
		meet(LIFE | LANE_2, 88);
		assertEquals("at most three lives", 3, GameScreen.lifeCount);
		meet(ENERGY | LANE_2, 88);
		assertEquals(100, GameScreen.energy);
		meet(TIME | LANE_2, 88);
		assertEquals(61000, GameScreen.roundTimer);
		meet(AUTOPILOT | LANE_2, 88);
		assertEquals(10000, GameScreen.autoTimer);
		assertEquals(3 + 3 + 2 + 1 + 4, GameScreen.score);
	}

	@Test
	public void passingTrackDrainsEnergyCurvesAndCountsLaps() {
		// Forty samples drain 10 energy (100 to 90). By sample 240 a lap is counted, so bonusLevel
		// becomes 1 and pendingRound is set. From energy 1, eight more samples stop at 0 rather
		// than going below it.
		int step = FixedMath.fromInt(160); // one sample of track
		for (int i = 0; i < 40; i++)
			board.advance(step);
		assertEquals(90, GameScreen.energy);
		assertNotEquals("the curve pushes the player", 0, player.fixedX);
		for (int i = 40; i < 240; i++)
			board.advance(step);
		assertEquals(1, GameScreen.bonusLevel);
		assertTrue(GameScreen.pendingRound);

		GameScreen.energy = 1;
		for (int i = 0; i < 8; i++)
			board.advance(step);
		assertEquals(0, GameScreen.energy);
	}
}
