package branora.game;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

/**
 * This class drives the whole game. It handles state switches, connecting with the
 * menu, displaying screens, etc. To use this class, you must
 * extend it and override all <code>createXXXX</code> methods and provide necessary
 * screens. See <code>GameMidlet</code> for more details.
 */
public abstract class GameController 
{
    /** Parent midlet */
	private MIDlet midlet = null;

    /** The active controller instance */
	public static GameController instance = null;
	
	/** A game state */
	public static final byte STATE_INIT = 0;
	
	/** A game state */
	public static final byte STATE_TITLE = 1;
	
	/** A game state */
	public static final byte STATE_MENU = 2;
	
	/**
	 * State values are not contiguous. changeState switches on them, so each must stay unique.
	 */
	public static final byte STATE_MENU_NO_CONTINUE = 12;
	
	/** A game state */
	public static final byte STATE_NEW_GAME = 3;
    
    /** A game state */
	public static final byte STATE_CONTINUE = 4;

    /** A game state */
	public static final byte STATE_SCORES = 5;

	/** A game state */
	public static final byte STATE_WIN = 6;
    
    /** A game state */
	public static final byte STATE_HIGH_SCORES = 7;

    /** A game state */
	public static final byte STATE_RANKS = 11;

    public static final byte STATE_SUBMIT_SCORE = 14;

    /** A game state */
	public static final byte STATE_EXIT = 8;
    
    /** A game state */
	public static final byte STATE_ABORT = 9;
    
    /** A game state */
	public static final byte STATE_RETRY = 10;
    
    public static final String SAVE_NAME = "SkateBoard";
       
	/** Menu screen instance */
	public static MainMenuScreen menu;
	
	/** Screen instances */
    private GameCanvas currentScreen = null, scoreScreen = null,
	  gameScreen = null;

    /** The global display */
	private Display display = null;

    /** Current state */
    public static int currentState;
	
	/** Threads running the screens */
	Thread screenThread = null, gameThread = null, scoreThread = null;

    /** Menu thread */
	Thread menuThread = null;

    /** Game progress variables */
	private static int attempts = 0;
	public static int score = 0;
    public static int selectedRank = 0;

    /** The record store name, taken from the class name of this instance */
	private String storeName = null;
	
	/** Save data */
	private int[] topScores = new int[5];
	/**
	 * Starts at 1, which is what a fresh record store receives as its first record.
	 */
	private int bestAttempts = 1;
	
	/** Creates the controller */
	public GameController(MIDlet midlet) 
	{
		menu = null;
		currentState = STATE_TITLE;
		// Other classes reach the controller through this static field, so the last controller
		// constructed is the one they use.
		instance = this;
	    this.midlet = midlet;
        // The record store is named after the concrete class
        storeName = this.getClass().getName();
        // storeName must be set first because loadProgress opens the store by that name.
        loadProgress();
    }
	
	/** Exits the main midlet */
	public final void quit()
	{
	    midlet.notifyDestroyed();
	}

    public static int getAttempts()
    {
        return attempts;
    }

    public static int getScore()
    {
        return score;
    }
	
	/**
	 * Update the scores 
	 * @param extra increase the score by the specified extra value 
	 */
	public static void addScore(int extra)
	{
	  score += extra;
	}
	
	/**
	 * Keeps bestAttempts at least as large as attempts.
	 */
	public void countAttempt() 
	{
		attempts++;
		if( bestAttempts < attempts) 
			bestAttempts = attempts;
	}
	
    /** Saves current progress to disk */
	private void saveProgress() 
	{
		if( bestAttempts < attempts) 
			bestAttempts = attempts;
		// The current score is merged into topScores before serialising, so the saved list
		// includes it.
		insertScore();
	  try 
	  {
	    // Each int is stored big-endian in four bytes: 300 becomes 00 00 01 2C. The byte cast
	    // keeps only the low eight bits, so the sign of the shift does not matter.
	    byte[] attemptBytes = new byte[4];
		attemptBytes[0] = (byte)((bestAttempts & 0xFFFFFFFF) >> 24);
		attemptBytes[1] = (byte)((bestAttempts & 0xFF0000) >> 16);
		attemptBytes[2] = (byte)((bestAttempts & 0xFF00) >> 8);
		attemptBytes[3] = (byte)((bestAttempts & 0xFF));
		
		// Five scores of four bytes each; score i occupies bytes i*4 to i*4+3.
		byte[] scoreBytes = new byte[20];
		scoreBytes[0] = (byte)((topScores[0] & 0xFFFFFFFF) >> 24);
		scoreBytes[1] = (byte)((topScores[0] & 0xFF0000) >> 16);
		scoreBytes[2] = (byte)((topScores[0] & 0xFF00) >> 8);
		scoreBytes[3] = (byte)((topScores[0] & 0xFF));
		scoreBytes[4] = (byte)((topScores[1] & 0xFFFFFFFF) >> 24);
		scoreBytes[5] = (byte)((topScores[1] & 0xFF0000) >> 16);
		scoreBytes[6] = (byte)((topScores[1] & 0xFF00) >> 8);
		scoreBytes[7] = (byte)((topScores[1] & 0xFF));
		scoreBytes[8] = (byte)((topScores[2] & 0xFFFFFFFF) >> 24);
		scoreBytes[9] = (byte)((topScores[2] & 0xFF0000) >> 16);
		scoreBytes[10] = (byte)((topScores[2] & 0xFF00) >> 8);
		scoreBytes[11] = (byte)((topScores[2] & 0xFF));
		scoreBytes[12] = (byte)((topScores[3] & 0xFFFFFFFF) >> 24);
		scoreBytes[13] = (byte)((topScores[3] & 0xFF0000) >> 16);
		scoreBytes[14] = (byte)((topScores[3] & 0xFF00) >> 8);
		scoreBytes[15] = (byte)((topScores[3] & 0xFF));
		scoreBytes[16] = (byte)((topScores[4] & 0xFFFFFFFF) >> 24);
		scoreBytes[17] = (byte)((topScores[4] & 0xFF0000) >> 16);
		scoreBytes[18] = (byte)((topScores[4] & 0xFF00) >> 8);
		scoreBytes[19] = (byte)((topScores[4] & 0xFF));
			
	    RecordStore recordStore = RecordStore.openRecordStore(storeName, true);
		// Records 1 and 2 are expected to exist, as loadProgress creates them. Any
		// RecordStoreException is swallowed and the values then stay only in memory; the store
		// is closed either way.
		try
		{
			recordStore.setRecord(1, attemptBytes, 0, 4);
			recordStore.setRecord(2, scoreBytes, 0, 20);
		}
		finally
		{
			recordStore.closeRecordStore();
		}
	  } 
	  catch (RecordStoreFullException e) 
	  {
	  } 
	  catch (RecordStoreException e) 
	  {
	  }		
	}
    
    /** Loads progress from disk. */
	private void loadProgress() 
	{
	  try 
	  {
	    // The buffers are pre-filled from the current fields, so an empty store is initialised
	    // with bestAttempts 1 and five zero scores.
	    byte[] attemptBytes = new byte[4];
		attemptBytes[0] = (byte)((bestAttempts & 0xFFFFFFFF) >>> 24);
		attemptBytes[1] = (byte)((bestAttempts & 0xFF0000) >>> 16);
		attemptBytes[2] = (byte)((bestAttempts & 0xFF00) >>> 8);
		attemptBytes[3] = (byte)((bestAttempts & 0xFF));
		
		byte[] scoreBytes = new byte[20];
		scoreBytes[0] = (byte)((topScores[0] & 0xFFFFFFFF) >>> 24);
		scoreBytes[1] = (byte)((topScores[0] & 0xFF0000) >>> 16);
		scoreBytes[2] = (byte)((topScores[0] & 0xFF00) >>> 8);
		scoreBytes[3] = (byte)((topScores[0] & 0xFF));
		scoreBytes[4] = (byte)((topScores[1] & 0xFFFFFFFF) >>> 24);
		scoreBytes[5] = (byte)((topScores[1] & 0xFF0000) >>> 16);
		scoreBytes[6] = (byte)((topScores[1] & 0xFF00) >>> 8);
		scoreBytes[7] = (byte)((topScores[1] & 0xFF));
		scoreBytes[8] = (byte)((topScores[2] & 0xFFFFFFFF) >>> 24);
		scoreBytes[9] = (byte)((topScores[2] & 0xFF0000) >>> 16);
		scoreBytes[10] = (byte)((topScores[2] & 0xFF00) >>> 8);
		scoreBytes[11] = (byte)((topScores[2] & 0xFF));
		scoreBytes[12] = (byte)((topScores[3] & 0xFFFFFFFF) >>> 24);
		scoreBytes[13] = (byte)((topScores[3] & 0xFF0000) >>> 16);
		scoreBytes[14] = (byte)((topScores[3] & 0xFF00) >>> 8);
		scoreBytes[15] = (byte)((topScores[3] & 0xFF));
		scoreBytes[16] = (byte)((topScores[4] & 0xFFFFFFFF) >>> 24);
		scoreBytes[17] = (byte)((topScores[4] & 0xFF0000) >>> 16);
		scoreBytes[18] = (byte)((topScores[4] & 0xFF00) >>> 8);
		scoreBytes[19] = (byte)((topScores[4] & 0xFF));
			
	    RecordStore recordStore = RecordStore.openRecordStore(storeName, true);
		// The store is closed even when a read or add below fails.
		try
		{
			if( recordStore.getNumRecords() > 0) 
			{
				// getRecord copies into the given buffer, so the 4- and 20-byte buffers must be able
				// to hold the stored records.
				recordStore.getRecord(1, attemptBytes, 0);
				recordStore.getRecord(2, scoreBytes, 0);
				// Masking each byte with 0xFF stops sign extension; 00 00 01 2C decodes back to 300.
				bestAttempts = ((0xFF & attemptBytes[0]) << 24) | ((0xFF & attemptBytes[1]) << 16) |
					 ((0xFF & attemptBytes[2]) << 8) | (0xFF & attemptBytes[3]);
				for( int i = 0; i < 5; i++) 
				{
					topScores[i] = ((0xFF & scoreBytes[0 + i*4]) << 24) | ((0xFF & scoreBytes[1 + i*4]) << 16) |
					 ((0xFF & scoreBytes[2 + i*4]) << 8) | (0xFF & scoreBytes[3 + i*4]);
				}
			} 
			else 
			{
				// On a new store addRecord hands out ids 1 and 2 in call order, which saveProgress and
				// the reads above rely on.
				recordStore.addRecord(attemptBytes, 0, 4);
				recordStore.addRecord(scoreBytes, 0, 20);
			}
		}
		finally
		{
			recordStore.closeRecordStore();
		}
	  } 
	  catch (RecordStoreException e) 
	  {}
	}
	
	/** Inserts the current score into the sorted top score list */
	private void insertScore()
	{
		// topScores is kept in descending order. A score is placed before the first strictly
		// smaller entry, the rest shift down and the last drops off: [50,40,30,20,10] with 35
		// becomes [50,40,35,30,20]. A score no larger than every entry changes nothing.
		for( int i = 0; i < topScores.length; i++)
		{
			if( topScores[i] < score)
			{
				for(int j = topScores.length-1; j > i; j--)
				  topScores[j] = topScores[j-1];
				topScores[i] = score;
				break;
			 }
		 }
	 }

	/** Starts execution of the game */
	public void resume() 
	{
	    // releaseResources clears display, so it is fetched again here.
	    if( display == null) 
	        display = Display.getDisplay(midlet);

        // switch states
		changeState(currentState);		
	}
	
   /** Notifies about hiding the game. */
    protected void onHidden() {}
	

    /**
     * Releases resources used.
     * @param forced <code>true</code> should destroy all the resources even if
     * some of them are playing. Useful when exiting the game.
     */
    public void releaseResources(boolean forced) 
	{
		screenThread = null;
		gameThread = null;
		scoreThread = null;
		menuThread = null;
		menu = null;
		gameScreen = null;
	    gameScreen = null;	
		scoreScreen = null;
	    currentScreen = null;
		display = null;
		
		// Clear main screen
	    Display.getDisplay(midlet).setCurrent(null);
	}
	
    /** Show the specified GameCanvas instance */
    public void show(Displayable display) 
	{
        // Requires display to be set, which resume does.
        this.display.setCurrent(display);
    }
	
	/**
	 * Changes game's state.
	 * @param state the state to change to
	 */
	public void changeState(int state) 
	{
		// The state is recorded before the switch, so resume can replay it, and states without a
		// case are still stored.
		currentState = state;
		
	    switch (state) 
		{
		  // There is no break here: after clearing the continue flag, the paused state runs the
		  // playing branch too.
		  case STATE_MENU_NO_CONTINUE:
			{
        if( menu != null)
        {
          menu.clearContinue();
        }
      }
            
          case STATE_MENU:
			{
				if( scoreScreen != null)
				{
					scoreScreen = null;
					scoreThread = null;
				}
				if(menu == null)
				{
					menu = createMenuScreen();
                    show(menu);
					// A thread is started only when none is recorded. The new-game state clears
					// menuThread, so the next play starts a new one.
					if (menuThread == null) 
					{
						menuThread = new Thread(menu);
						menuThread.start();
					}
				}
				else
				{
					menu.screenState = 0;
					if (menuThread == null) 
					{
						menuThread = new Thread(menu);
						menuThread.start();
					}
					if( menu.introPending == false )
					    menu.introPending = true;
				}

				if( GameScreen.gameOver )
				{
				  System.gc();
				}
				else if( GameScreen.showResult)
				  System.gc();

				// References to the other screens are dropped while the menu is shown.
				screenThread = null;
				scoreThread = null;
				scoreScreen = null;
				currentScreen = null;

                show(menu);
	            break;
			}
            
            
          case STATE_HIGH_SCORES:
            {
                // Generate a highscore screen
                scoreScreen = createScoreScreen();
                show(scoreScreen);
                scoreThread = new Thread(scoreScreen);
                scoreThread.start();
                break;
            }

            case STATE_TITLE:
            {
                // Generate a title screen 
                currentScreen = createTitleScreen();
                show(currentScreen);
                screenThread = new Thread(currentScreen);
                screenThread.start();
                break;
            }
            case STATE_NEW_GAME:
            {
	            // Requires menu to be non-null, as do the retry and abort states.
	            menu.enableContinue();
                score = 0;
                // attempts is reset to the best recorded count, and score to 0, for the next game.
                attempts = bestAttempts;
	            System.gc();
				
				// The game screen is built once and reused; on later visits onShow is called
				// before it is shown again.
				if( gameScreen == null)
				{
				  menuThread = null;
                  gameScreen = createGameScreen();
                    if (gameThread == null) 
					{
                        gameThread = new Thread(gameScreen);
                        gameThread.start();
                    }
                    show(gameScreen);
                    gameScreen.resume();
				}
				else
				{
				  gameScreen.onShow();
                  show(gameScreen);
				  gameScreen.resume();
				}
				break;
            }
            case STATE_CONTINUE:
            {
                if (gameScreen != null) 
					{
                    show(gameScreen);
                    gameScreen.resume();
                }
                break;
            }
            case STATE_RETRY:
            {
                menu.clearContinue();
                // Saving before building the game over screen stores the final score in the top
                // list.
                saveProgress();
                currentScreen = createGameOverScreen();
                show(currentScreen);
                screenThread = new Thread(currentScreen);
                screenThread.start();
                break;
            }            
            case STATE_RANKS:
            {
                scoreScreen = createRankScreen();
                show(scoreScreen);
                scoreThread = new Thread(scoreScreen);
                scoreThread.start();
                break;
            }
            case STATE_SUBMIT_SCORE:
            {
                // Only submits the score; no screen is shown and the state is otherwise left as it
                // is.
                HighScoreTable t = new HighScoreTable();
                t.submitScore(score);
                break;
            }            
           case STATE_ABORT:
                // Progress is saved before notifyDestroyed ends the MIDlet.
                menu.stopMusic();
                saveProgress();
			    quit();
            break;
        }
    }
 	public abstract MainMenuScreen createMenuScreen();

    /** Creates a <code>GameCanvas</code> for the title. */
    public abstract GameCanvas createTitleScreen();
    
    /** Creates a <code>GameCanvas</code> for the game over screen. */
    public abstract GameCanvas createGameOverScreen();

    /** Creates a <code>GameCanvas</code> for displaying high scores. */
    public abstract GameCanvas createScoreScreen();

    /** Creates a <code>GameCanvas</code> for displaying high scores. */
    public abstract GameCanvas createRankScreen();

    public abstract GameCanvas createGameScreen();
}
