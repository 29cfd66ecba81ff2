package branora.game;

import javax.microedition.midlet.MIDlet;

public class Sk8terBoy extends MIDlet {
    GameController engine;

    public Sk8terBoy() {
        engine = new GameMidlet(this); //startup game engine
    }

    protected void startApp() {
        engine.resume();
    }

    protected void pauseApp() {
        engine.onHidden();
    }

    protected void destroyApp(boolean unconditional) {
        engine.releaseResources(unconditional);
        // The splash counters below are static and would carry into the next launch, so they are
        // reset here.
        engine = null;
        // reset splash stuff

        SplashScreen.phase = 0;
        SplashScreen.splashDone = false;
        MainMenuScreen.musicPlayer = null;
    }
}
