package branora.game;

import javax.microedition.lcdui.Canvas;

/**
 * Base canvas whose run loop calls update with elapsed ms and then repaints until stopped. onStop
 * then runs on the same thread.
 */
public abstract class GameCanvas extends Canvas implements Runnable {
	// screen size and its halves
	protected int screenWidth;

	protected int screenHeight;

	protected int halfWidth;

	protected int halfHeight;

	protected boolean paused;
	protected boolean stopped;

	private long timer = 0;

	private long lastTime = 0;

	// key codes
	public static final byte KEY_NUM0 = 48;

	public static final byte KEY_NUM1 = 49;

	public static final byte KEY_NUM2 = 50;

	public static final byte KEY_NUM3 = 51;

	public static final byte KEY_NUM4 = 52;

	public static final byte KEY_NUM5 = 53;

	public static final byte KEY_NUM6 = 54;

	public static final byte KEY_NUM7 = 55;

	public static final byte KEY_NUM8 = 56;

	public static final byte KEY_NUM9 = 57;

	public static final byte KEY_STAR = 42;

	public static final byte KEY_POUND = 35;

	public static final byte KEY_UP = -1;

	public static final byte KEY_DOWN = -6;

	public static final byte KEY_LEFT = -2;

	public static final byte KEY_RIGHT = -5;

	public static final byte KEY_SELECT = -20;

	public static final byte KEY_SOFT_LEFT = -21;

	public static final byte KEY_SOFT_RIGHT = -22;

	public GameCanvas() {
		super();

		// get all events 
		setFullScreenMode(true);
		paused = false;
		stopped = false;

		// standard screen size
		screenWidth = 176;
		halfWidth = screenWidth / 2;
		screenHeight = 208;
		halfHeight = screenHeight / 2;

	}

	public void resume() {
		paused = false;
	}

	public boolean isPaused() {
		return paused;
	}

	// Template method

	protected void update(long dt) {
		// Game body updates are made here
	}

	protected void onPausedTick() {
		// If we do not need to do anything, leave empty
	}

	protected void onStart() {
		// called before the loop starts
	}

	protected void onStop() {
		// called after the loop ends
	}

	public void onShow() {
	}

	public void run() {
		onStart();

		long dt;
		long framePeriod = 0;
		long now = System.currentTimeMillis();
		long previous = now;

		while (!stopped) {
			now = System.currentTimeMillis();
			// dt is 0 on the first pass because previous starts equal to now.
			dt = now - previous;
			previous = now;

			// Every state other than 2 uses this loop, which includes the splash steps and waits
			// about 1 ms per pass. State 2 sleeps 10 ms instead.
			if (GameController.currentState != GameController.STATE_MENU) {
				try {
					if (paused) {
						onPausedTick();
					}
					else {
						if (!SplashScreen.splashDone) {
							// Adjust thread properties based on task state for splash only
							switch (SplashScreen.phase) {
								case 1:
									// short pause to let the splash screen render
									Thread.sleep(1);
									break;

								case 2:
									// short pause to let the splash screen render
									Thread.sleep(1);
									break;

								case 3:
									// short pause to let the background draw finish
									Thread.sleep(1);

									// Phase 3 means paint has finished its three white frames.
									// Setting this lets SplashScreen draw its images.
									SplashScreen.splashDone = true;

									break;

							}

						}

						update(dt);
						repaint();
					}

					synchronized (this) {
						wait(1);
					}
				}
				catch (InterruptedException x) {
					System.out.println(this.getClass().getName());

				}
				// Skips the state-2 tail so the frame is not processed twice.
				continue;
			}

			if (paused) {
				onPausedTick();
			}
			else {
				update(dt);
				repaint();
			}

			try {
				Thread.sleep(10);
			}
			catch (InterruptedException e) {
			}
		}

		onStop();
	}

}
