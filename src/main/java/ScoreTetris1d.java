/*
 * Lets the player enter a nickname (up to 10 characters) and a comment (up to 250) after a game.
 * "submit" fetches the list using the score stored by the game screen. "show scores" first sets
 * the score to -1 so nothing is saved. Both then show the list screen. "skip" returns to the
 * opening screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class ScoreTetris1d extends Form implements CommandListener {
    public TextField nickname = new TextField("nickname","",10,TextField.ANY);
    public TextField comment = new TextField("comment","",250,TextField.ANY);
    public int score;

    public ScoreTetris1d() {
        super("Tetris 1d");
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        setCommandListener(this);
        addCommand(new Command("submit", Command.OK, 1));
        addCommand(new Command("skip", Command.SCREEN, 1));
        addCommand(new Command("show scores",Command.SCREEN,1));
        this.append(nickname);
        this.append(comment);
    }

    public void commandAction(Command c, Displayable d) {
        if(c.getCommandType() == Command.OK) {
            try {
                // The list is fetched before it is shown, so its arrays are filled before paint
                // runs; a failed request is only printed.
                tetris1d.instance.dispScoreList.getScores();
            } catch (Exception e) { e.printStackTrace(); }
            Display.getDisplay(tetris1d.instance).setCurrent(tetris1d.instance.dispScoreList);
        }

        if(c.getLabel()=="show scores") {
            score=-1;
            try {
                tetris1d.instance.dispScoreList.getScores();
            } catch (Exception e) { e.printStackTrace(); }
            Display.getDisplay(tetris1d.instance).setCurrent(tetris1d.instance.dispScoreList);
        }

        if(c.getLabel()=="skip") {
            Display.getDisplay(tetris1d.instance).setCurrent(tetris1d.instance.dispGoPlay);
        }
    }
}
