/*
 * Buys energy through the running game's prompt. order presses 0, waits for pendingAction 1,
 * presses the given key and waits for pendingAction to return to 0. The first star order comes
 * before acceptSms registers an SMS connection, so energy must not rise. After registration, pound
 * sends nothing, and star sends one text and adds about 30 energy.
 */
package branora.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** 0 opens the energy prompt; * buys (paid +30, unpaid nothing); # cancels. */
public class BuyEnergyTest {
	private static void order(int key) {
		Phone.press(Phone.ZERO);
		Phone.waitFor("prompt", () -> GameScreen.pendingAction == 1);
		Phone.press(key);
		Phone.waitFor("back to play", () -> GameScreen.pendingAction == 0);
	}

	@Test
	public void energyOrderPaidOnlyWhenTheSmsIsSent() {
		GameScreen game = Phone.play();
		Phone.restAtWall(game);
		GameScreen.energy = 40;
		order(Phone.STAR);
		assertTrue("unpaid order gives nothing", GameScreen.energy <= 40);

		List<String> sent = Phone.acceptSms();
		GameScreen.energy = 40;
		order(Phone.POUND);
		assertTrue(sent.isEmpty());
		order(Phone.STAR);
		assertEquals(Arrays.asList("ENERGY_ORDER_CODEgoodluck"), sent);
		// The 2-point margin allows for drain while the order is being handled.
		assertEquals(70, GameScreen.energy, 2);
	}
}
