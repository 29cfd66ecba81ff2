/*
 * Runs the game's main menu canvas and the screens reached from it: main menu, help pages,
 * options, about and board selection, chosen by the static screenState. The constructor reads
 * saved options from the "Options" record store, starts the looping background MIDI player unless
 * sound is off, loads the menu images and then shows itself through GameController. keyPressed
 * moves cursors, switches screenState, saves options, or asks GameController to change to high
 * scores, continue, new game or abort, while paint draws the current screenState. Images sit in
 * static fields that are loaded lazily on first need, and releaseImages drops most of them before
 * a new game starts.
 */
package branora.game;

import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * screenState values handled here: 0 main menu, 5 help, 6 options, 8 about, 99 board selection; 7
 * is accepted by the confirm key but has no drawing case.
 */
class MainMenuScreen extends GameCanvas {

   
    /**
     * Image fields are static, so they outlive a single menu instance; each loader creates an
     * image only while its field is still null.
     */
    static Image menuBackground;
   static Image continueImage;
   static Image arrowImage;
    static Image[] helpImages;
   static Image background;
   static Image aboutImage;
   static Image helpImage;
   static Image optionImage;
   static Image[] statusIcons;
  static Image icon;
   static Image buttonImage;
    
    /**
     * Board-selection backdrop and cursor image, loaded by loadBoardImages just before screenState
     * becomes 99 and nulled again by releaseImages.
     */
    static Image dtImage;
    static Image boardImage;

   /**
    * update moves the slide left when slideDirection is -2 and right when it is -5; any other
    * value leaves the slide still.
    */
   static int spareCounter, slideDirection;

   /**
    * Both ends reset to 33 and 143 after every slide, 110 apart, which matches the 110 that
    * slideCounter counts down.
    */
   static int slideStartX;
   static int slideLimit, slideEndX;
   /**
    * Main menu item 0..4, kept in step with cursorOffsetY = 22 * menuIndex by the up and down
    * keys.
    */
   static int menuIndex;

   /**
    * Counts down 5 per update while sliding, so a slide lasts 110 / 5 = 22 updates.
    */
   int slideCounter = 110;

    /**
     * When set, the main menu also draws continueImage, and item 1 continues the saved game
     * instead of opening the high scores.
     */
    static boolean continueEnabled;

   boolean sliding = false;


  /**
   * Cleared just before the menu asks GameController to start, continue or abort a game.
   */
  static boolean introPending;

   /**
    * When a slide ends, update copies nextState into pendingAction and flips nextState between 0
    * and 6 depending on the slide direction.
    */
   static int pendingAction, nextState;
   /**
    * Vertical offset of the menu arrow and its clip from y 90; e.g. menuIndex 3 gives 66, so the
    * arrow sits at y 156.
    */
   static int cursorOffsetY;

  /**
   * Holds the controller instance that exists when this screen is constructed; other calls reach
   * GameController.instance directly.
   */
  GameController navigator = GameController.instance;

   private Command firstCommand;
   private Command secondCommand;
	

   static boolean gameStarted;
	
	/**
	 * Board cursor rests on one of five spots, each tied to an options[0] value: (12,59)=0,
	 * (122,59)=1, (67,102)=2, (12,145)=3, (122,145)=4.
	 */
	int boardCursorX = 12;
	int boardCursorY = 59;
    

	int selectedIndex = 0;
	
	 /**
	  * Public and static, so other code can read or set which menu screen is drawn and handled.
	  */
	 public static int screenState;

	
	int spareValue;
    
    
    /**
     * Options cursor column: 30, 70 or 110 on the difficulty row, and only 30 (on) or 110 (off) on
     * the sound row.
     */
    int cursorX = 30;
  
    /**
     * Options cursor row: 90 is the difficulty row, 160 the sound row.
     */
    int cursorY = 90;
    
    // [0] board, [1] difficulty, [2] sound (0 on, 1 off)
    int[] options = new int[3];
    /**
     * Committed option values: paint highlights these, and they are what gets written to the
     * record store, while options follows the cursor.
     */
    int[] savedOptions = new int[3];
    
    /**
     * Each of the 10 high-score rows is turned into a numbered label in the constructor.
     */
    HighScoreTable scoreTable = new HighScoreTable();
    String[] scoreLabels = new String[10];

	
	 
  /**
   * Help page 0..3, advanced by the confirm key and wrapped back to 0 after page 3.
   */
  int helpPage = 0;

  Thread animationThread, loopThread;
//声音
  public static Player musicPlayer;
   /**
    * Holds the MIDI resource stream only while the player is created; the constructor then drops
    * the reference.
    */
   InputStream musicStream;
   /**
    * Mirrors whether options[2] (sound) is above 0; confirm on the options screen uses it to
    * decide whether music has to be started or stopped.
    */
   static boolean musicMuted;
  
   GameCanvas ownerScreen;
    
   private static int idleTicks = 0;
    
    private int scrollStep = 1;
    
    public static int selectedMode=0;
    

	public MainMenuScreen() {

       slideDirection = 0;
       slideStartX = 33;
       slideEndX = 143;
       slideLimit = 143;
       menuIndex = 0;
       continueEnabled = false;
       introPending = true;
       pendingAction = 0;
       nextState = 2;
       gameStarted = false;
       screenState = 0;

       // Row numbers run from 1 to 10 while score indexes run from 0 to 9, hence i + 1.
       for(int i = 0; i < 10; i++)
       {
          scoreLabels[i] = formatRow(i + 1, scoreTable.getName(i));
       }
       
       
       // The "Options" record holds board, difficulty and sound as its first three bytes.
       RecordStoreHelper optionsStore = new RecordStoreHelper("Options");        

        // An empty store gets a five-byte record of zeros, and the options take the same zero
        // defaults in this branch.
        if(optionsStore.getRecordCount() < 1)
		{
            
            optionsStore.addRecord(new byte[] {0,0,0,0,0}, 0, 5);
           

			options[0]=0;            
    	    options[1]=0;     
    	    options[2]=0;            
		}
		else
		{
             // Only the first three bytes of record 1 are used; byte values go straight into
             // options without range checks.
             byte recordData[] = optionsStore.readRecord(1);
             			
             options[0]=recordData[0];            
    	         options[1]=recordData[1];     
    	         options[2]=recordData[2];
             // The board and difficulty cursors start on the saved values, as the left and right
             // keys keep them matched to options[0] and options[1].
             boardCursorX = new int[] {12, 122, 67, 12, 122}[options[0]];
             boardCursorY = new int[] {59, 59, 102, 145, 145}[options[0]];
             // Difficulty column is 30 + 40 * difficulty, e.g. difficulty 2 gives 110. cursorY
             // keeps its default of 90, so the cursor starts on the difficulty row.
             cursorX = 30 + options[1] * 40;
		}
		
        // Any sound value above 0 counts as muted.
        if (options[2] > 0) {
            musicMuted = true;
        } else {
            musicMuted = false;
        }
        

        // Copying the loaded values into savedOptions makes the options screen first highlight
        // what is stored.
        for(int i = 0; i < 3; i++) {
            savedOptions[i] = options[i];
        }


		 
		 // An exception from the player setup is ignored; the menu images load after it either
		 // way.
		 try 
		 {   		 		
		 	  // The player loops without end (loop count -1) and starts only when sound is on; if
		 	  // it cannot be created, musicPlayer stays null and startMusic and stopMusic do
		 	  // nothing.
		 	  musicStream = getClass().getResourceAsStream("/sound/_80.mid");

              musicPlayer = Manager.createPlayer(musicStream,"audio/midi");
                    
  			  musicStream = null;
              
                     
              if(musicPlayer != null)
              {
              	musicPlayer.setLoopCount(-1);
                  
                  if(!musicMuted)
                  {
                      musicPlayer.start();
                  }
              }
		 	
		 }
		 catch(Exception e)
		 {
		 }
		 // Images load before show, so the first paint of the main menu can find menuBackground
		 // and arrowImage.
		 loadMenuImages();

        GameController.instance.show(this);

    }

    
   /**
    * Loads only the images the main menu draws. continueImage loads only if continueEnabled is
    * already true at this call. Any exception ends the try, so images later in the list stay null
    * until a later call.
    */
   public static void loadMenuImages()
    {
    try{
         
          if(menuBackground == null) {

            menuBackground = Image.createImage("/menu1.png");
          }

          if(continueImage == null && continueEnabled) {
            continueImage = Image.createImage("/continue.png");
          }

          if(arrowImage == null) {
            arrowImage = Image.createImage("/arrow.png");
          }
          
	
		}
		catch(Exception e) {  }	
    }
    
   /**
    * Loads the images for the help, options and about screens on first use. statusIcons is stored
    * before its entries are filled, so a failure partway leaves null entries that later calls do
    * not refill, because the array itself is no longer null.
    */
   public void loadUiImages()
    {
		try{
         
         
          if(statusIcons == null) {
            	statusIcons = new Image[4];
               statusIcons[0] = Image.createImage("/lifes3.png");            
                statusIcons[1] = Image.createImage("/energy3.png");            
                statusIcons[2] = Image.createImage("/auto3.png");
				statusIcons[3] = Image.createImage("/clock3.png");
          }

      

          if(icon == null) {
            icon = Image.createImage("/icon.png");
          }
          
           if(background == null) {
            background = Image.createImage("/bg.png");
        }
        
        if(aboutImage == null) {
            aboutImage = Image.createImage("/about.png");
        }
        
        if(helpImage == null) {
            helpImage = Image.createImage("/help.png");
        }

        if(optionImage == null) {
            optionImage = Image.createImage("/option.png");
        }
          
          if(buttonImage == null) {
            buttonImage = Image.createImage("/button.png");
          }

       }
		catch(Exception e) {  }	
    }
    
    /**
     * Loads the two board-selection images; each stays as it is once set, until releaseImages
     * clears it.
     */
    public void loadBoardImages(){
		
	try{   		
	 	  
 		if(dtImage == null) 		
			dtImage = Image.createImage("/dt.png");	
		
		if(boardImage == null)
		boardImage = Image.createImage("/board.png");			 			 	
		  		 	
	}
	catch(Exception e) { }	

   }

    /**
     * Puts the arrow on item 1 (offset 22, one row down) so it starts on the continue entry.
     */
    public void enableContinue() {
        continueEnabled = true;
        cursorOffsetY = 22;
        menuIndex = 1;
        pendingAction = 1;
    }

    /**
     * Back to the normal menu with the arrow on the first item.
     */
    public static void clearContinue() {
        continueEnabled = false;
        menuIndex = 0;
        cursorOffsetY = 0;
        pendingAction = 0;
    }

    /**
     * MediaException is ignored, so the caller updates musicMuted whether or not playback started.
     * Without a player (the music could not be loaded) it does nothing.
     */
    public static void startMusic() {
		
		if(musicPlayer == null) return;
		try{
							
		musicPlayer.setLoopCount(-1);                    
        musicPlayer.start();		
		
		}
		catch(MediaException me){}
		
    }

    /**
     * MediaException is ignored, so the caller updates musicMuted whether or not playback stopped.
     * Without a player it does nothing.
     */
    public static void stopMusic() {
		
		if(musicPlayer == null) return;
		try{
		
		musicPlayer.stop();		
		}
		catch(MediaException me){}
		
    }

    /**
     * Clears the whole canvas to white and sets a bold medium font, then draws only the screen
     * picked by screenState.
     */
    protected void paint(Graphics graphics) {
		
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, getWidth(), getHeight());

         graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL,
            Font.STYLE_BOLD, Font.SIZE_MEDIUM));


          
          
          switch(screenState)
          {
              case 0:
              		
                  if(!continueEnabled)
                  {
                      if(menuBackground != null) {
                        graphics.drawImage(menuBackground, 0, 0, graphics.TOP | graphics.LEFT);
                      }
                      
                     
                      // The clip keeps only a 21x16 window at x 24..44; the arrow image is drawn
                      // from x 3, so only its part inside that window appears, and the window
                      // moves down 22 pixels per menu item.
                      graphics.setClip(24, 90 + cursorOffsetY, 21, 16);
                      graphics.drawImage(arrowImage, 3, 90 + cursorOffsetY, graphics.TOP | graphics.LEFT);
                      
                  }
                  else
                  {
                       // Same layout as the plain menu with continueImage added at (51,110); this
                       // branch draws without null checks.
                       graphics.drawImage(menuBackground, 0, 0, graphics.TOP | graphics.LEFT);
                       graphics.drawImage(continueImage, 51, 110, graphics.TOP | graphics.LEFT);
                       graphics.setClip(24, 90 + cursorOffsetY, 21, 16);
                       graphics.drawImage(arrowImage, 3, 90 + cursorOffsetY, graphics.TOP | graphics.LEFT);                    
                  }
                
                      break;
                      
              case 5:
              	
                  graphics.drawImage(background, 0, 0, graphics.TOP|graphics.LEFT);
                  // Titles are centred with (screen width - image width) / 2; e.g. a
                  // 176-pixel-wide canvas and a 100-pixel title give x 38.
                  graphics.drawImage(helpImage, (getWidth()-helpImage.getWidth())/2, 5, graphics.TOP|graphics.LEFT);
                  graphics.setColor(0x000000);                  
                  graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL,
            Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                  
                  // Page 3 redraws the background and puts the about title over the help title
                  // drawn above, then draws publisher text.
                  if(helpPage == 3)
                  {   
                  	  graphics.drawImage(background, 0, 0, graphics.TOP|graphics.LEFT);
                      graphics.drawImage(aboutImage, (getWidth()-aboutImage.getWidth())/2, 5, graphics.TOP|graphics.LEFT);                      
                  	  graphics.setColor(0x000000);
                      graphics.drawString(" 发行:", 0, 60, graphics.TOP|graphics.LEFT);
                      graphics.drawString("示例科技", 0, 80, graphics.TOP|graphics.LEFT);                      
                      graphics.drawString(" 客服电话:02000000000", 0, 100, graphics.TOP|graphics.LEFT);
                  	                    	
                  }
                  else if(helpPage == 1)
                  {
                     
                  	  graphics.drawString("上方向键(2键):跳跃", 15, 60, graphics.TOP|graphics.LEFT);
                      graphics.drawString("下方向键(8键):蹲下", 15, 80, graphics.TOP|graphics.LEFT);
                      graphics.drawString("左方向键(4键):左移", 15, 100, graphics.TOP|graphics.LEFT);
                      graphics.drawString("右方向键(6键):右移", 15, 120, graphics.TOP|graphics.LEFT);
                      graphics.drawString("左软键：返回", 15, 140, graphics.TOP|graphics.LEFT);
                      graphics.drawString("右软键：确定", 15, 160, graphics.TOP|graphics.LEFT);
                        graphics.drawString("0键：购买能量", 15, 180, graphics.TOP|graphics.LEFT);
                  }
                  else if(helpPage == 0)
                  {                      
                  	  graphics.drawString("《怪旦滑板》是一款", 25, 60, graphics.TOP|graphics.LEFT);
                      graphics.drawString("Q版卡通风格的滑板游", 10, 80, graphics.TOP|graphics.LEFT);
                      graphics.drawString("戏，可爱旦旦是一个开", 10, 100, graphics.TOP|graphics.LEFT);
                      graphics.drawString("心的精灵，热爱滑板运", 10, 120, graphics.TOP|graphics.LEFT);
                      graphics.drawString("动，踩着心爱的滑板穿", 10, 140, graphics.TOP|graphics.LEFT);
                      graphics.drawString("梭在美丽的卡通世界。", 10, 160, graphics.TOP|graphics.LEFT);
                  }
                  else 
                  {
                      // Page 2 pairs each status icon with a label; statusIcons was loaded by
                      // loadUiImages before screenState became 5.
                      graphics.drawImage(statusIcons[0], 15, 70, graphics.TOP|graphics.LEFT);
                      graphics.drawString("：增加生命", 35, 70, graphics.TOP|graphics.LEFT);
                      graphics.drawImage(statusIcons[1], 15, 90, graphics.TOP|graphics.LEFT);
                      graphics.drawString("：增加能量", 35, 90, graphics.TOP|graphics.LEFT);
                      graphics.drawImage(statusIcons[2], 15, 110, graphics.TOP|graphics.LEFT);
                      graphics.drawString("：自动驾驶", 35, 110, graphics.TOP|graphics.LEFT);
                      graphics.drawImage(statusIcons[3], 15, 130, graphics.TOP|graphics.LEFT);
                      graphics.drawString("：增加时间", 35, 130, graphics.TOP|graphics.LEFT);                    
                  }
                  

                  // Each 46x41 window shows a different slice of the button image: drawn at x 84,
                  // the right window (x 130..175) shows image columns 46..91; drawn at x -92, the
                  // left window (x 0..45) shows columns 92..137.
                  graphics.setClip(130, 167, 46, 41);
                  graphics.drawImage(buttonImage, 84, 167, graphics.TOP|graphics.LEFT);

                  graphics.setClip(0, 167, 46, 41);
                  graphics.drawImage(buttonImage, -92, 167, graphics.TOP|graphics.LEFT);

                  break;


            case 6:
                
                graphics.drawImage(background, 0, 0, graphics.TOP|graphics.LEFT);
                graphics.drawImage(optionImage, (getWidth()-optionImage.getWidth())/2, 5, graphics.TOP|graphics.LEFT);
                graphics.setColor(0x000000);
                graphics.drawString("难度" , 70, 43, graphics.TOP|graphics.LEFT);
                              
                                
				// Highlight follows savedOptions, the committed values, not the cursor; a value
				// shows red only after confirm.
				if(savedOptions[1] == 0) {
                    graphics.setColor(0xff0000);
                    graphics.drawString("菜鸟" , 30, 70, graphics.TOP|graphics.LEFT);
                }
                else {
                    graphics.setColor(0x000000);
                    graphics.drawString("菜鸟" , 30, 70, graphics.TOP|graphics.LEFT);
                }
                            
		
				if(savedOptions[1] == 1) {
                    graphics.setColor(0xff0000);
                    graphics.drawString("普通" , 70, 70, graphics.TOP|graphics.LEFT);
                }
                else {
                    graphics.setColor(0x000000);
                    graphics.drawString("普通" , 70, 70, graphics.TOP|graphics.LEFT);
                }
                              

                if(savedOptions[1] == 2) {
                    graphics.setColor(0xff0000);
                    graphics.drawString("大师", 110, 70, graphics.TOP|graphics.LEFT);
                }
                else {
                    graphics.setColor(0x000000);
                    graphics.drawString("大师" , 110, 70, graphics.TOP|graphics.LEFT);
                }

                graphics.setColor(0x000000);
                graphics.drawString("声音",  70, 120, graphics.TOP|graphics.LEFT);

               
                if(savedOptions[2] == 0) {
                    graphics.setColor(0xff0000);
                    graphics.drawString("开启", 30, 140, graphics.TOP|graphics.LEFT);
                }
                else {
                    graphics.setColor(0x000000);
                    graphics.drawString("开启" , 30, 140, graphics.TOP|graphics.LEFT);
                }
   
				//音乐模式
                if(savedOptions[2] == 1) {

                    graphics.setColor(0xff0000);
                    graphics.drawString("关闭" , 110, 140, graphics.TOP|graphics.LEFT);
                } 
                else {
                    graphics.setColor(0x000000);
                    graphics.drawString("关闭" , 110, 140, graphics.TOP|graphics.LEFT);

                }
                
                // The icon marks the cursor, which can differ from the red highlight until the row
                // is confirmed.
                graphics.drawImage(icon, cursorX, cursorY, graphics.TOP|graphics.LEFT);

                // Left window shows button image columns 92..137 as on the help screen, while the
                // right window draws the image at x 130 and so shows columns 0..45.
                graphics.setClip(0, 167, 46, 41);
                graphics.drawImage(buttonImage, -92, 167, graphics.TOP|graphics.LEFT);  
                

                graphics.setClip(130, 167, 46, 41);
                graphics.drawImage(buttonImage, 130, 167, graphics.TOP|graphics.LEFT);

                break;

                case 8:
                
                	graphics.drawImage(background, 0, 0, graphics.TOP|graphics.LEFT);
                	graphics.drawImage(aboutImage, (getWidth()-aboutImage.getWidth())/2, 5, graphics.TOP|graphics.LEFT);
                	graphics.setColor(0x000000);
                                        
					// About screen text is drawn at fixed y positions 25 pixels apart from y 45.
					graphics.drawString("发行:样例传媒", 0, 45, graphics.TOP|graphics.LEFT);
                    graphics.drawString("样例科技公司", 0, 70, graphics.TOP|graphics.LEFT);

                    graphics.drawString("客服热线:010-00000000", 0, 95, graphics.TOP|graphics.LEFT);
                    graphics.drawString("公司网站:www.publisher.example", 0, 120, graphics.TOP|graphics.LEFT);
                    graphics.drawString("客服传真:010-00000001", 0, 145, graphics.TOP|graphics.LEFT);
                    graphics.drawString("客服邮箱 service@publisher.example", 0, 170, graphics.TOP|graphics.LEFT);

					  
                    // Only the right button window is drawn here, showing button image columns
                    // 0..45.
                    graphics.setClip(130, 167, 46, 41);
                    graphics.drawImage(buttonImage, 130, 167, graphics.TOP|graphics.LEFT);

					

                    break;
                    
                    
                  case 99:
                  
                  	
                	// Board selection: full backdrop with the board cursor image drawn at the
                	// current cursor position. Confirm releases both images before the game
                	// screen is shown, so a repaint still queued for this screen draws nothing.
                	if(dtImage != null) {
                	graphics.drawImage(dtImage, 0, 0, graphics.TOP | graphics.LEFT);                		
                    
                    
                    graphics.drawImage(boardImage, boardCursorX, boardCursorY, graphics.TOP | graphics.LEFT);
                	}
                    
                    break;
    
          }

        
    }

    /**
     * Pads single-digit numbers with one leading space so the rows line up: 3 gives " 3. " + text
     * and 10 gives "10. " + text.
     */
    protected String formatRow(int number, String text) {
        if (number < 10) {
            return " " + String.valueOf(number) + ". " + text;
        } else {
            return String.valueOf(number) + ". " + text;
        }
    }

    /**
     * Dispatches first on the key, then on screenState; a key with no case for the current screen
     * does nothing.
     */
    protected void keyPressed(int keyCode) {

        switch(keyCode) {

            case KEY_LEFT:

                switch(screenState) {
                    case 0:

                    if(!continueEnabled && !sliding && pendingAction == 0) {
                    }

                    break;


					// On the difficulty row, left moves 40 pixels and lowers options[1], wrapping
					// from 30 to 110 with value 2; e.g. cursorX 70 becomes 30 and options[1] drops
					// from 1 to 0. On the sound row left flips between 30 (on, 0) and 110 (off,
					// 1).
					case 6:	

					//难度位置调整1				
					  if(cursorX != 30 && cursorY == 90)
					  {
					  	 cursorX = cursorX - 40;
						 options[1]--;						
					  }

					  //难度位置调整2
					  else if(cursorX == 30 && cursorY == 90)
					  {
					  	 cursorX = 110;
						  options[1] = 2;						
					  }
					  
					  //音乐位置调整1
					  else if(cursorX != 30 && cursorY == 160)
					  {
					  	 cursorX = 30;
						 options[2] = 0;						
					  }
					  
					  //音乐位置调整2
					  else if (cursorX == 30 && cursorY == 160)
					  {
					  	  cursorX = 110;
						 options[2] = 1;	
					  }
					
					 
				   break;
				   
				   
				   // Left moves the board cursor as follows: (12,59) to (122,59)=1, (122,59) to
				   // (12,59)=0, (67,102) to (122,59)=1, (12,145) to (67,102)=2, (122,145) to
				   // (12,145)=3; options[0] is set with each move.
				   case 99:
				
				   
				   //第一行
				   if(boardCursorX == 12 && boardCursorY == 59)
				   {
				   	 boardCursorX = 122;
					boardCursorY = 59;
					
					options[0] = 1;					
				   }
				   
				   else if(boardCursorX == 122 && boardCursorY == 59)
				   {
				   	boardCursorX = 12;
					 boardCursorY = 59;
					 options[0] = 0;						
				   }

	               
				   // 第二行
				   else if(boardCursorX == 67 && boardCursorY == 102)
					{
					 boardCursorX = 122;
					boardCursorY = 59;
					
					options[0] = 1;					
					}
					
                 
				   //第三行
				   				
				   else if(boardCursorX == 12 && boardCursorY == 145)
                    {                   
					boardCursorX = 67;
					boardCursorY = 102;
					options[0] = 2;		
				   }
                    
                    else if(boardCursorX == 122 && boardCursorY == 145)
                    {                    
					boardCursorX = 12;
					boardCursorY = 145;
					options[0] = 3;							
				    }
				   

				   break;
                }
            break;

            case KEY_RIGHT:
                switch(screenState) {


                    case 0:

                    if(!continueEnabled && !sliding) {
                    }

                    break;



                // On the difficulty row, right moves 40 pixels and raises options[1], wrapping
                // from 110 back to 30 with value 0. On the sound row, a cursor at 30 moves to 110
                // (off, 1) and one at 110 moves back to 30 (on, 0).
                case 6:	

				//难度位置调整1
				   
					  if(cursorX != 110 && cursorY == 90)
					  {
					  	 cursorX = cursorX + 40;
						 options[1]++;						
					  }

					  //难度位置调整2
					  else if(cursorX == 110 && cursorY == 90)
					  {
					  	 cursorX = 30;
						  options[1] = 0;						
					  }
					  
					  //音乐位置调整1
					  else if(cursorX != 110 && cursorY == 160)
					  {
					  	 cursorX = 110;
						 options[2] = 1;						
					  }
					  
					  //音乐位置调整2
					  else if (cursorX != 30 && cursorY == 160)
					  {
					  	  cursorX = 30;
						 options[2] = 0;	
					  }
					
				   					
                break;

                // Right moves the board cursor: (12,59) to (122,59)=1, (122,59) to (67,102)=2,
                // (67,102) to (12,145)=3, (12,145) to (122,145)=4, (122,145) to (12,145)=3.
                case 99:

				
				   //第一行
				   if(boardCursorX == 12 && boardCursorY == 59)
				   {
				   	 boardCursorX = 122;
					boardCursorY = 59;
					
					options[0] = 1;					
				   }
				   
				   else if(boardCursorX == 122 && boardCursorY == 59)
				   {
				   	boardCursorX = 67;
					 boardCursorY = 102;
					 options[0] = 2;						
				   }

	               
				   // 第二行
				   else if(boardCursorX == 67 && boardCursorY == 102)
					{
					  boardCursorX = 12;
					boardCursorY = 145;
					options[0] = 3;	
					}
					
                 
				   //第三行
				   				
				   else if(boardCursorX == 12 && boardCursorY == 145)
                    {                   
					boardCursorX = 122;
					boardCursorY = 145;
					options[0] = 4;		
				   }
                    
                    else if(boardCursorX == 122 && boardCursorY == 145)
                    {                    
					boardCursorX = 12;
					boardCursorY = 145;
					options[0] = 3;							
				    }
				   

				   break;
    


                }

                break;

            case KEY_UP:  // Up arrow key pressed - action depends on screen.
            case KEY_NUM2:


                // screenState 0 is the main menu. Moving up adjusts the
                // selected menu item.
                switch(screenState) {
                    case 0:

                        // Moving above item 0 wraps to item 4 with offset 88, which is 4 * 22, so
                        // index and offset stay in step.
                        --menuIndex;
                        cursorOffsetY = cursorOffsetY - 22;

                        if(menuIndex < 0) {
                            menuIndex = 4;
                            cursorOffsetY = 88;
                        }


                        break;

                    case 6:


					// Changing rows puts the cursor on the first column and sets that row's cursor
					// value to 0; the committed savedOptions are untouched until confirm.
					if(cursorY == 90) {

                        cursorX = 30;
                        cursorY = 160;

                        options[2] = 0;
         							
                    }
                    else if(cursorY == 160) {

                        cursorX = 30;
                        cursorY = 90;                        

                        options[1] = 0;
                    }


                    break;

					
					// Up and down walk each side from its top board through the centre board,
					// (67,102)=2, to its bottom board: (12,59)=0 and (12,145)=3 on the left,
					// (122,59)=1 and (122,145)=4 on the right. Up wraps from the top row to the
					// bottom row, and from the centre it goes to the left side.
					case 99:
					 
					//第一行
						
					if(boardCursorX == 12 && boardCursorY == 59)
                    {
					boardCursorY = 145;
					options[0] = 3;	
						 
					}
					
					else if(boardCursorX == 67 && boardCursorY == 102)
					{
					boardCursorX = 12;
                    boardCursorY = 59;
					options[0] = 0;		
					}
						

					  //第三行

					else if(boardCursorX == 12 && boardCursorY == 145)
					{
					boardCursorX = 67;
                    boardCursorY = 102;
					options[0] = 2;		
					}

				      
					else if(boardCursorX == 122 && boardCursorY == 59)
                    {
					boardCursorY = 145;					
					options[0] = 4;							
						
					}
					
					  //第三行
					
					else if(boardCursorX == 122 && boardCursorY == 145)
				{
					boardCursorX = 67;
					boardCursorY = 102;
					
					options[0] = 2;							
				}
					 
						
					 break;

                }

                break;



                case KEY_DOWN:
                case KEY_NUM8:
                switch(screenState) {
                    case 0:

                        // Moving below item 4 wraps to item 0 with offset 0.
                        ++menuIndex;
                        cursorOffsetY = cursorOffsetY + 22;
                        if(menuIndex > 4) {
                            menuIndex = 0;
                            cursorOffsetY = 0;
                        }

                        break;

					// Down does the same as up here: with only two rows, both keys swap rows, set
					// the cursor to column 30 and reset the new row's cursor value to 0.
					case 6:

					if(cursorY == 90) {

                        cursorX = 30;
                        cursorY = 160;

                        options[2] = 0;
         							
                    }
                    else if(cursorY == 160) {

                        cursorX = 30;
                        cursorY = 90;                        

                        options[1] = 0;
                    }		
				
				break;
				
				// Down walks each side from its top board through the centre board to its bottom
				// board, and from the bottom wraps back to the top of that side, keeping options[0]
				// in step.
				case 99:
				
				//第一行
						
					if(boardCursorX == 12 && boardCursorY == 59)
                    {
					boardCursorX = 67;
					boardCursorY = 102;
					options[0] = 2;	
						 
					}
					
					else if(boardCursorX == 67 && boardCursorY == 102)
					{
					boardCursorX = 12;
                    boardCursorY = 145;
					options[0] = 3;		
					}
						

					  //第三行

					else if(boardCursorX == 12 && boardCursorY == 145)
					{
                    boardCursorY = 59;
					options[0] = 0;		
					}

				      
					else if(boardCursorX == 122 && boardCursorY == 59)
                    {
					boardCursorX = 67;
					boardCursorY = 102;					
					options[0] = 2;							
						
					}
					
					  //第三行
					
					else if(boardCursorX == 122 && boardCursorY == 145)
				{
					boardCursorY = 59;
					
					options[0] = 1;							
				}
				break;
				
				

            }

            break;

            case KEY_SOFT_RIGHT:

			
            // Confirm is ignored while a slide runs. The two branches differ on the main menu only
            // in item 1, high scores without continue and continue with it.
            if(!sliding) {

                if(!continueEnabled) {

                    switch(this.screenState) {

                        case 0:
                   
                        // Item 0 loads the board images before switching to screen 99, which paint
                        // needs; items 2 and 3 load the UI images that the options and help
                        // screens draw without null checks.
                        switch(menuIndex) {
                            case 0:
                                loadBoardImages();
                                gameStarted = true;
								screenState = 99;                                                             
                                break;
                            case 1:
                                loadUiImages();
                                GameController.instance.changeState(GameController.STATE_HIGH_SCORES);
                                break;
                            case 2:
								loadUiImages();
                                screenState = 6;
                                break;
                            case 3:
								loadUiImages();
                                screenState = 5;
								break;
                            case 4:
                                this.introPending = false;
                                navigator.changeState(GameController.STATE_ABORT);
                                break;
                        }
                        break;

                        case 5:
                        // Help pages cycle 0, 1, 2, 3 and then back to 0.
                        if (helpPage==0)
                        	helpPage=1;
                        else if (helpPage==1)                        	
							helpPage=2;
						
	                    	else if (helpPage==2)
							helpPage=3;
						
							else 
							helpPage=0;
								
                        	break;


                        case 6:
                        
                        // Confirm commits only the row under the cursor, plus the current board
                        // index, into savedOptions and then saves 3 bytes into record 1.
                        RecordStoreHelper optionsStoreHelper = new RecordStoreHelper("Options");         

                        savedOptions[0] = options[0];

                        if(this.cursorY == 90) {
                            savedOptions[1] = options[1];
                        }
                        else {
                            savedOptions[2] = options[2];
                        }

                        byte[] optionBuffer = {0,0,0,0,0};

                        optionBuffer[0] = (byte)savedOptions[0];
                        optionBuffer[1] = (byte)savedOptions[1];
                        optionBuffer[2] = (byte)savedOptions[2];
                        
                        // Music is stopped or started only when the saved sound value differs from
                        // musicMuted, so confirming the same setting twice does not restart the
                        // player; musicMuted is updated whether or not the call succeeded.
                        if(optionBuffer[2] > 0)
                        {
                        	if(!musicMuted)
                        	{
							stopMusic();
							musicMuted = true;
                        	}
                        }
                        else
                        {
                        	if(musicMuted)
                        	{
                        		startMusic();
                        		musicMuted = false;
                        	}
                        }
                        
                        // Only three bytes of the five-byte buffer are written, i.e. board,
                        // difficulty and sound.
                        optionsStoreHelper.writeRecord(1, optionBuffer, 0, 3);
                        
                        
                        optionBuffer = null;
                        optionsStoreHelper = null;

                        break;

                        // States 7 and 8 go back to the main menu on confirm.
                        case 7:
                            this.screenState = 0;
                        break;
                        
                        case 8:

                            this.screenState = 0;

                            break;
                        case 99:
                        
                             // Before a new game, both this screen's images and GameScreen's
                             // images are released. The board byte comes from options[0], the
                             // cursor's board, while difficulty and sound come from the committed
                             // savedOptions.
                             GameScreen.unloadImages();
                             releaseImages();
                             
                            RecordStoreHelper optionsStoreHelper0 = new RecordStoreHelper("Options");         

                    
                            byte[] optionBuffer0 = {0,0,0,0,0};
                            optionBuffer0[0] = (byte)options[0];
                            optionBuffer0[1] = (byte)savedOptions[1];
                            optionBuffer0[2] = (byte)savedOptions[2];
                        
                            optionsStoreHelper0.writeRecord(1, optionBuffer0, 0, 3);
                                           
                            optionBuffer0 = null;
                            optionsStoreHelper0 = null;
                            

                            this.introPending = false;
                            GameController.instance.changeState(GameController.STATE_NEW_GAME); 
                        	
                        break;

                    }

                }
                else {

                    switch(this.screenState) {

                        case 0:

                        switch(menuIndex) {
                            case 0:
                                loadBoardImages();
                                gameStarted = true;
								screenState = 99;                                                             
                                break;
                            case 1:
						
								// Continue marks the game started and hands control to
								// GameController without touching the saved options.
								introPending = false;
								gameStarted = true;
                                navigator.changeState(GameController.STATE_CONTINUE);
								break;
                            case 2:
								loadUiImages();
                                screenState = 6;
                                break;
                            case 3:
								loadUiImages();
                                screenState = 5;
								break;
                            case 4:
                                this.introPending = false;
                                navigator.changeState(GameController.STATE_ABORT);
                                break;
                        }

                        break;

                        case 5:
                        if (helpPage==0)
                        	helpPage=1;
                        else if (helpPage==1)                        	
							helpPage=2;
						
	                    	else if (helpPage==2)
							helpPage=3;
						
							else 
							helpPage=0;
								
                        	break;


                        case 6:
                        
                        RecordStoreHelper optionsStoreHelper = new RecordStoreHelper("Options");   

                        savedOptions[0] = options[0];
                        
                        if(this.cursorY == 90) {
                            savedOptions[1] = options[1];
                        }
                        else {
                            savedOptions[2] = options[2];
                        }

                        byte[] optionBuffer = {0,0,0,0,0};
                        optionBuffer[0] = (byte)savedOptions[0];
                        optionBuffer[1] = (byte)savedOptions[1];
                        optionBuffer[2] = (byte)savedOptions[2];
                        
                        if(optionBuffer[2] > 0)
                        {
                        	if(!musicMuted)
                        	{
							stopMusic();
							musicMuted = true;
                        	}
                        }
                        else
                        {
                        	if(musicMuted)
                        	{
                        		startMusic();
                        		musicMuted = false;
                        	}
                        }
                        
                        
                        optionsStoreHelper.writeRecord(1, optionBuffer, 0, 3);
                        
                        optionBuffer = null;
                        optionsStoreHelper = null;
                        
                        break;

                        case 7:
                            this.screenState = 0;
                        break;
                        
                        case 8:
                        this.screenState = 0;
                        break;


                        case 99:
                        
                             GameScreen.unloadImages();
                             releaseImages();
                             
                            RecordStoreHelper optionsStoreHelper0 = new RecordStoreHelper("Options");         

                            byte[] optionBuffer0 = {0,0,0,0,0};                   
                        
                            optionBuffer0[0] = (byte)options[0];
                            optionBuffer0[1] = (byte)savedOptions[1];
                            optionBuffer0[2] = (byte)savedOptions[2];
                        
                            optionsStoreHelper0.writeRecord(1, optionBuffer0, 0, 3);
                                           
                            optionBuffer0 = null;
                            optionsStoreHelper0 = null;
                                                                               
                            this.introPending = false;
                            GameController.instance.changeState(GameController.STATE_NEW_GAME); 
                        	
                        break;

					}


                }

            }

            break;

            // Select and key 5 act only on the main menu and board selection; on help, options and
            // about screens they do nothing, so confirm there needs the right soft key.
            case KEY_SELECT:
            case KEY_NUM5:

            if(!sliding) {

                if(!continueEnabled) {

                    switch(this.screenState) {


                        case 0:


                        switch(menuIndex) {
                            case 0:
                                loadBoardImages();
                                gameStarted = true;
								screenState = 99;  
									                                                             
                                break;
                            case 1:
                                loadUiImages();
                                GameController.instance.changeState(GameController.STATE_HIGH_SCORES);
                                break;
							 case 2:
								loadUiImages();
                                screenState = 6;
                                break;
                            case 3:
								loadUiImages();
                                screenState = 5;
								break;
                            case 4:
                                this.introPending = false;
                                navigator.changeState(GameController.STATE_ABORT);
                                break;
                        }
                        break;



                        case 99:
                        
                             GameScreen.unloadImages();
                             releaseImages();
                                                          
                            RecordStoreHelper optionsStoreHelper0 = new RecordStoreHelper("Options");         

                           
                            byte[] optionBuffer0 = {0,0,0,0,0};
                            optionBuffer0[0] = (byte)options[0];
                            optionBuffer0[1] = (byte)savedOptions[1];
                            optionBuffer0[2] = (byte)savedOptions[2];
                        
                            optionsStoreHelper0.writeRecord(1, optionBuffer0, 0, 3);
                                           
                            optionBuffer0 = null;
                            optionsStoreHelper0 = null;
                            

                            this.introPending = false;
                            GameController.instance.changeState(GameController.STATE_NEW_GAME); 
                        	
                        break;


                    }

                }
                else {
					
					switch(this.screenState) {

                        case 0:

                        switch(menuIndex) {
                            case 0:
                                loadBoardImages();
								gameStarted = true;
									screenState = 99;                                
                                break;
								
                            case 1:
							introPending = false;
								gameStarted = true;
								this.introPending = false;
								
                                navigator.changeState(GameController.STATE_CONTINUE);
								

                                break;
                            case 2:
								loadUiImages();
                                screenState = 6;
                                break;
                            case 3:
								loadUiImages();
                                screenState = 5;
								break;
                            case 4:
                                this.introPending = false;
                                navigator.changeState(GameController.STATE_ABORT);
                                break;
                        }

                        break;

                       case 99:
                        
                             GameScreen.unloadImages();
                             releaseImages();
 
                             
                            RecordStoreHelper optionsStoreHelper0 = new RecordStoreHelper("Options");         
                           
                            byte[] optionBuffer0 = {0,0,0,0,0};
                        
                            optionBuffer0[0] = (byte)options[0];
                            optionBuffer0[1] = (byte)savedOptions[1];
                            optionBuffer0[2] = (byte)savedOptions[2];
                        
                            optionsStoreHelper0.writeRecord(1, optionBuffer0, 0, 3);
                                           
                            optionBuffer0 = null;
                            optionsStoreHelper0 = null;
                            
                            this.introPending = false;
                            GameController.instance.changeState(GameController.STATE_NEW_GAME); 
						
                        	
                        break;

                    }


                }

            }

            break;

            // Back returns to the main menu from help, options or board selection. Nothing is
            // saved, so unconfirmed option changes stay in options while savedOptions keeps the
            // committed values, and board images stay loaded.
            case KEY_SOFT_LEFT:
            
            switch(this.screenState) {

                case 5:

                this.screenState = 0;

                break;
                
                case 6:

                this.screenState = 0;

                break;
                
                case 99:

                this.screenState = 0;

                break;
                
				
            }

            break;

        }

    }

    /**
     * Each call while sliding moves both slide ends 5 pixels, left for direction -2 and right for
     * -5. When slideCounter reaches 0 after 22 calls, pendingAction takes nextState, nextState
     * flips (6 to 0 going left, 0 to 6 going right), and the ends and counter reset to 33, 143 and
     * 110.
     */
    protected void update(long timeNow) {
        if(sliding) {

            if(slideDirection == -2) {
                if(slideCounter > 0) {
                    slideStartX = slideStartX - 5;
                    slideEndX = slideEndX - 5;
                    slideCounter = slideCounter - 5;
                    if(slideCounter == 0) {
                        pendingAction = nextState;
                        if(nextState == 6) {
                            nextState = 0;
                        }
                        slideStartX =33;
                        slideEndX = 143;
                        slideCounter = 110;
                        sliding = false;
                    }
                }
            }
            else if(slideDirection == -5) {
                if(slideCounter > 0) {
                    slideStartX = slideStartX + 5;
                    slideEndX = slideEndX + 5;
                    slideCounter = slideCounter - 5;
                    if(slideCounter == 0) {
                        pendingAction = nextState;
                        if(nextState == 0) {
                            nextState = 6;
                        }
                        slideStartX =33;
                        slideEndX = 143;
                        slideCounter = 110;
                        sliding = false;
                    }
                }
            }
        }
    }
    
    
    
    /**
     * Drops the help, options, about and board images but keeps menuBackground, continueImage and
     * arrowImage; the next visit to those screens reloads them through loadUiImages or
     * loadBoardImages. System.gc only asks the VM to collect, so memory may not be reclaimed at
     * once.
     */
    static void releaseImages(){
        	
    
    icon= null;    
    dtImage= null;
    
    background= null;
           
    aboutImage= null;
    helpImage = null;
    optionImage= null;
    
    statusIcons = null;
    
    
    buttonImage= null;
  

    boardImage =null;
    
    System.gc();
    	
	}


}
