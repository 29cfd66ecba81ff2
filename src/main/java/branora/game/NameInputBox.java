package branora.game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * An implementation of <code>TextBox</code> to allow for name input in high 
 * scores.
 */
class NameInputBox extends TextBox implements CommandListener 
{
    /** The associated score table */
    private final HighScoreTable scoreTable;

    /** OK command */
    private final Command okCommand = new Command("确定",Command.OK,1); //"OK"

    /** The score submitted together with the entered name */
    private int score;
	
	NameInputBox(HighScoreTable scoreTable, int score)
    {
        // Names are limited to four characters of any kind.
        super("输入您的姓名:", "", 4, TextField.ANY);
        this.scoreTable = scoreTable;
        this.score = score;
        addCommand(okCommand);
        setCommandListener(this);
	}

	/** Handles the functionality of the text box */
	public void commandAction(Command command, Displayable displayable) 
	{
		if(command == okCommand)
		{
			// The returned rank is stored in the static selectedRank before the state change,
			// because the rank screen built during that change highlights it.
			int rank = scoreTable.insertScore(getString(), score);
			System.out.println(getString());
			GameController.instance.selectedRank = rank;
			GameController.instance.changeState(GameController.STATE_RANKS);
			// Cleared so the box starts empty when it is shown again.
			setString("");				
		}
	}
}
