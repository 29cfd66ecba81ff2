/*
 * MIDlet entry point that creates a GameMidlet as its controller, passes start to resume and pause
 * to onHidden, and on destroy releases resources and resets static splash and music state.
 */
package branora.game;

import javax.microedition.midlet.MIDlet;

public class Sk8terBoy extends MIDlet {
    GameController controller;

    public Sk8terBoy() {
        controller = new GameMidlet(this); //startup game controller
    }

    protected void startApp() {
        controller.resume();
    }

    protected void pauseApp() {
        controller.onHidden();
    }

    protected void destroyApp(boolean unconditional) {
        controller.releaseResources(unconditional);
        controller = null;
        // reset splash stuff

        SplashScreen.phase = 0;
        // These fields are static, so they outlive this MIDlet; GameCanvas.run reads them each
        // frame, and the SplashScreen constructor does not reset phase.
        SplashScreen.splashDone = false;
        MainMenuScreen.musicPlayer = null;
    }
}
