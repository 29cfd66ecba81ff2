package branora.game;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A special implementation of <code>GameCanvas</code> that display high scores.
 */
class HighScoreScreen extends GameCanvas 
{
    /** The high score table formatted as string */
	String[] scoreLines;
    
    /** The actual high score table */
	HighScoreTable scores = null;
    
    /** The title image */
	private Image titleImage;
    
    /** The background image */
	private Image backgroundImage;
    
    /** The button image */
    Image buttonImage;
    
    /** The title text on the screen */
	private String title;
    
    /** Scroll offset of the table */
    private int scrollOffset = 0;
	private int contentTop = 0;
	private long lastTick = 0;
	boolean visible = true;
	
	/** The highligting row */
	private int highlightRow;

	/** 
	 * Creates a screen for diplaying high score table.
	 * @param image the name of the image to display
	 * @param title the title text shown when there is no image
	 */
	public HighScoreScreen(String image, String title) 
	{
	    this.title = title;
		// Ten rows are formatted, one per table position.
		scoreLines = new String[10];
		scores = new HighScoreTable();
    try
    {
      // A failed image load is ignored and leaves the field null.
      backgroundImage = Image.createImage("/bg.png");
      buttonImage = Image.createImage("/button.png");
    }
    catch (IOException e)
    {
    }
    
		for( int i = 0; i < 10; i++)
		{
			// Positions are 1-based; row i shows the name held at index i of the table.
			scoreLines[i] = formatRow(i + 1, scores.getName(i));
		}
	    try {
			if( image != null)			
				titleImage = Image.createImage(image);
			else
				titleImage = null;
	    } catch (IOException ioe) {
	        System.out.println(getClass().getName());
	    }
		// A negative row means nothing is highlighted, and keyPressed then returns to the playing
		// state.
		highlightRow = -1;
	}
	
	/** 
	 * Creates a screen for diplaying high score table.
	 * @param image the name of the image to display
	 * @param title the title text shown when there is no image
	 * @param selectedRow the row to highlight
	 */
	public HighScoreScreen(String image, String title, int selectedRow) 
	{
	    this.title = title;
		scoreLines = new String[10];
		scores = new HighScoreTable();
		
		for( int i = 0; i < 10; i++)
		{
			scoreLines[i] = formatRow(i + 1, scores.getName(i));
		}

	    try {
			backgroundImage = Image.createImage("/bg.png");
			buttonImage = Image.createImage("/button.png");
    	  
		} catch (IOException ioe) {
			}
		
		
	    try {
			if( image != null)			
				titleImage = Image.createImage(image);
			else
				titleImage = null;
	    } catch (IOException ioe) {
	        System.out.println(getClass().getName());
	    }
		// Any non-negative row, including 0, makes keyPressed return to the paused state.
		highlightRow = selectedRow;
	}
	
	/** Formats the score row. */
	protected String formatRow(int id, String name) 
	{
	    String text;
        // Single-digit positions get a leading space so the names line up: 3 gives " 3. AB" and 10
        // gives "10. AB".
        if( id < 10)
		    text = " " + String.valueOf(id) + ". " + name;
        else
		    text = String.valueOf(id) + ". " + name;
		return text;
	}
	
  /** {@inheritDoc} */
	public final void paint(Graphics g) 
	{
	    // -22 releases the images; a repaint still queued for this screen then draws nothing.
	    if( stopped)
		return;
	    // Check if the title scrolled off the screen
	    if( scrollOffset == 0) 
		{
			// Paint background 
			g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
            g.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
			if (titleImage == null) 
			{
		        // Show the title
		        Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		        g.setFont(f);
		        g.setColor(0xFFFFFF);
		        g.drawString(title, halfWidth+2, 11, Graphics.HCENTER | Graphics.TOP);
		        g.setColor(0xFAC105);
		        g.drawString(title, halfWidth, 10, Graphics.HCENTER | Graphics.TOP);
				// contentTop is where the table starts below the title. With a 16-pixel font it is
				// 10 + 16 + 5 = 31, then 41 after the extra 10 added below.
				contentTop = 10 + f.getHeight() + 5;
			}
			else 
			{
				g.drawImage(titleImage, (getWidth()-titleImage.getWidth())/2, 5, Graphics.LEFT | Graphics.TOP);
				contentTop = 5 + titleImage.getHeight() + 5;
			}
			contentTop += 10;
		}
		else 
		{
			// Once scrolled, only the area below contentTop is cleared and clipped, so the title
			// painted earlier stays.
			g.setClip(0, contentTop, screenWidth, screenHeight - contentTop);
			g.setColor(0x000000);
			g.fillRect(0, contentTop, screenWidth, screenHeight - contentTop);
		}
		g.setColor(0xFAFA05);
		Font f = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(f);
        
        int spacing = f.getHeight() + 2;
        
		int tableTop = contentTop - scrollOffset;
		if( scores == null)
    {

    }
		// Draws the high score table
    if (highlightRow >= 0) 
    {
        g.setColor(0);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
        // Only the first scoreLines.length - 4 = 6 rows are drawn, 20 pixels apart from y = 60, so
        // the last row sits at y = 160. Scores go in a second column at x = 140. The highlighted
        // row is red, as the options screen marks its chosen values.
        for( int i=0; i < scoreLines.length-4; i++)
        {
          g.setColor(i == highlightRow ? 0xff0000 : 0);
          g.drawString(scoreLines[i], 10, 60 + i*20, Graphics.LEFT | Graphics.TOP);
          g.drawString(String.valueOf(scores.getScore(i)), 140, 60 + i*20, Graphics.LEFT | Graphics.TOP);
        }
        // The clip limits the button image to a 46 by 41 area at (130, 167).
        g.setClip(130, 167, 46, 41);
        g.drawImage(buttonImage, 130, 167, Graphics.LEFT | Graphics.TOP);
    } 
    else
    {
      g.setColor(0);
      g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
      for( int i=0; i < scoreLines.length-4; i++)
      {
        g.drawString(scoreLines[i], 10, 60 + i*20, Graphics.LEFT | Graphics.TOP);
        g.drawString(String.valueOf(scores.getScore(i)), 140, 60 + i*20, Graphics.LEFT | Graphics.TOP);
      }
      // Buttons 
      g.setClip(130, 167, 46, 41);
      g.drawImage(buttonImage, 130, 167, Graphics.LEFT | Graphics.TOP);

    }
	}
	
	/**
	 * Handles the key events.
	 */
	protected void keyPressed(int keyCode) 
	{
		// Only key code -22 leaves this screen.
		if( keyCode == KEY_SOFT_RIGHT)
		{
			// The fields are cleared and the state is changed while holding this object's lock.
			synchronized(this)
			{
				titleImage = null;
				backgroundImage = null;
        buttonImage = null;
				if( scores != null)
					scores = null;
				scoreLines = null;
				stopped = true;
				if (highlightRow < 0)
				    GameController.instance.changeState(GameController.STATE_MENU);
        else
          GameController.instance.changeState(GameController.STATE_MENU_NO_CONTINUE);
			}
		}
	}
}
