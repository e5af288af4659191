/*
 * Application entry point, whose single instance is stored statically so every screen can reach
 * the others and the game thread. It builds the screens and reads the high-score URL from the
 * "Highscore-URL" application property. quitApp releases the screens, notifies the platform and
 * clears the instance, which also ends the game loop.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class tetris1d extends MIDlet
{

    static tetris1d instance;
    public GoPlayTetris1d dispGoPlay = new GoPlayTetris1d();
    public HelpTetris1d dispHelp = new HelpTetris1d();
    public RunTetris1d dispRun;
    public Thread tRun;
    public ScoreTetris1d dispScore = new ScoreTetris1d();
    public ScoreListTetris1d dispScoreList = new ScoreListTetris1d();
    public static String MOBILE_SCORES_URL;

    public static int COLOR_BLACK = 0x000000;
    public static int COLOR_WHITE = 0xEEEEEE;

    public tetris1d()
    {
        instance = this;
        tetris1d.MOBILE_SCORES_URL = getAppProperty("Highscore-URL");
    }

    /**Show the opening screen*/
    public void startApp()
    {
        Display.getDisplay(this).setCurrent(dispGoPlay);
    }
    /**Pause MIDlet*/
    public void pauseApp(){}
    /** Destroy MIDlet - releases memory*/
    public void destroyApp(boolean unconditional)
    {
        dispGoPlay = null;
        dispScore = null;
        dispScoreList = null;
    }
    /**Quit MIDlet*/
    public static void quitApp()
    {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        // Clearing instance is checked by the game loop, so a running game thread stops after
        // quitting.
        instance = null;
    }
}
