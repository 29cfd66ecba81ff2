package branora.game;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorDelegate;

/**
 * Runs the MIDlet in MicroEmulator's headless host, as a phone would, and presses its keys.
 */
class Phone {
	static final int UP = -1, DOWN = -6, LEFT = -2, RIGHT = -5, BACK = -21, CONFIRM = -22;
	static final int ZERO = 48, STAR = 42, POUND = 35;

	/** Starts the host with the stub device; the title splash is then shown. */
	static void start() {
		Headless.main(new String[] {"--device", System.getProperty("device"), "--rms", "memory",
				"--appclassloader", "system", "branora.game.Sk8terBoy"});
		waitFor("title splash", () -> current() instanceof SplashScreen);
	}

	/** Launches the MIDlet again in the same host, as after a restart of the phone's app. */
	static void relaunch() {
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		waitFor("title splash", () -> current() instanceof SplashScreen);
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	static void press(int... keys) {
		for (int key : keys) {
			DisplayAccess display = display(); // a key that quits leaves no display for the release
			display.keyPressed(key);
			display.keyReleased(key);
		}
	}

	/** Presses a button of the device as its keyboard does: a soft key fires a screen's command. */
	static void pressButton(String name) {
		J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
		for (Object each : DeviceFactory.getDevice().getButtons()) {
			J2SEButton button = (J2SEButton) each;
			if (button.getName().equals(name)) {
				input.buttonPressed(button, '\0');
				input.buttonReleased(button, '\0');
			}
		}
	}

	/** Holds a key down for a while, as a thumb does, so the game's update sees it. */
	static void hold(int key, long ms) {
		display().keyPressed(key);
		pause(ms);
		display().keyReleased(key);
	}

	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			pause(20);
		}
	}

	static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Makes the phone's SMS connection send what the game asks for, so a purchase is paid.
	 * Returns the texts sent, in order.
	 */
	static List<String> acceptSms() {
		List<String> sent = new CopyOnWriteArrayList<>();
		String[] text = new String[1];
		TextMessage message = proxy(TextMessage.class, (method, args) -> {
			if (method.getName().equals("setPayloadText"))
				text[0] = (String) args[0];
			return null;
		});
		MessageConnection connection = proxy(MessageConnection.class, (method, args) -> {
			if (method.getName().equals("send"))
				sent.add(text[0]);
			return method.getName().equals("newMessage") ? message : null;
		});
		ImplFactory.registerGCF("sms", proxy(ConnectorDelegate.class, (method, args) -> connection));
		return sent;
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, BiFunction<Method, Object[], Object> answer) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
				(self, method, args) -> answer.apply(method, args));
	}

	/** Holds left until the player rests against the wall, where the track stands nearly still. */
	static void restAtWall(GameScreen game) {
		display().keyPressed(LEFT);
		waitFor("the wall", () -> game.player.posX == -2);
	}

	/** Presses a key the menu ignores until the title page has run out and the menu is shown. */
	static MainMenuScreen skipTitle() {
		waitFor("main menu", () -> {
			press(GameCanvas.KEY_NUM1);
			pause(100);
			return current() instanceof MainMenuScreen;
		});
		return (MainMenuScreen) current();
	}

	static MainMenuScreen menu() {
		start();
		return skipTitle();
	}

	/** Chooses the first board from the main menu and waits for the countdown's GO. */
	static GameScreen play() {
		menu();
		press(CONFIRM, CONFIRM);
		waitFor("game screen", () -> current() instanceof GameScreen);
		waitFor("GO", () -> GameScreen.roundTimer > 4000);
		return (GameScreen) current();
	}
}
