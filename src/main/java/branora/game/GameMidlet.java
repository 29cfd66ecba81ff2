package branora.game;

import javax.microedition.midlet.MIDlet;

/**
 * The reference implementation of game controller.
 * Overrides all functions that create game screens to create the final game.
 */
public class GameMidlet extends GameController 
{
    /** Creates the reference controller implementation */
    public GameMidlet(MIDlet midlet) 
	{
        // The superclass constructor loads saved progress before readOptions runs.
        super(midlet);
		// Read any saved options
		readOptions();
    }

	private void readOptions()
	{
	    RecordStoreHelper store = new RecordStoreHelper("Options");
		// Record 1 is read only when the Options store holds at least one record, and it must be
		// at least three bytes long.
		if( store.getRecordCount() > 0) 
		{
			byte[] record = store.readRecord(1);
			byte bits = record[2];
			record = null;
		}
	}
	
	/**
	 * <code>GameCanvas</code> implementation for title. You may
	 * define your own intro viewer here. 
	 */
	public GameCanvas createTitleScreen() 
	{
	    return new SplashScreen("/title.png",null,false);
	}
	
	public GameCanvas createGameOverScreen() 
	{
	    return new SplashScreen("/gameover.png",null, true);
	}

    /**
     * Creates a <code>MainMenuScreen</code>. You may extend the menu class 
     * to implement more functionality to your game while here you must define
     * the menu used.
     */
    public MainMenuScreen createMenuScreen() 
	{
        return new MainMenuScreen();
    }
    
    /**
     * <code>GameCanvas</code> implementation for score view. You may
     * define your own intro viewer here. 
     */
      public GameCanvas createScoreScreen() 
      {
          return new HighScoreScreen("/high.png",null);
      }

    /**
     * <code>GameCanvas</code> implementation for score view. You may
     * define your own intro viewer here. 
     */
    public GameCanvas createRankScreen() 
	{
        // The highlighted row is selectedRank, which NameInputBox sets to the rank returned when
        // the name was stored.
        return new HighScoreScreen("/high.png",null,GameController.selectedRank);
    }
    
    /**
     * The game screen canvas implementation. You may or may not create your
     * own game screen. 
     */
    public GameCanvas createGameScreen() 
	{
        return new GameScreen();
    }
}
