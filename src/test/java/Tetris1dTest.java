/*
 * Drives the tetris1d MIDlet through its screens in the same JVM, the way a player would, and
 * checks each step. A single @BeforeClass starts the emulator and the local high-score server,
 * then waits for both. The tests call the screens' commandAction and key methods directly. They
 * read what appears on screen by painting into a Recorder that keeps only fill colours and
 * strings. The tests share one running app and rely on the state each one leaves behind, so their
 * order matters: job04 keeps playing job03's game, job06 submits job05's score form, and job10
 * exits the game that job09 started.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The game's jobs in turn, as a player meets them, through the real MIDlet that MicroEmulator's Headless host starts.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class Tetris1dTest {
    /**
     * Commands are built here with the labels and types that the tests pass straight to each
     * screen's commandAction, instead of pressing soft keys.
     */
    static Command GO_PLAY, HELP, EXIT, ENOUGH, SKIP, ONE_MORE, SUBMIT, SHOW_SCORES;
    static Process highscoreServer;

    // records what a screen's paint draws: the colour of each filled rectangle and the strings
    static class Recorder extends Graphics {
        /**
         * The colour from the last setColor call; fillRect reads it to decide each recorded
         * character.
         */
        int color;
        StringBuffer fills = new StringBuffer();
        List<String> strings = new ArrayList<String>();
        public void setColor(int c) { color = c; }
        /**
         * Each fill adds one character, '1' for COLOR_WHITE and '0' for any other colour, so rows
         * of the board become a string in paint order.
         */
        public void fillRect(int x, int y, int w, int h) { fills.append(color == tetris1d.COLOR_WHITE ? '1' : '0'); }
        public void drawRect(int x, int y, int w, int h) {}
        public void drawLine(int x1, int y1, int x2, int y2) {}
        public void setFont(Font f) {}
        public void drawString(String s, int x, int y, int anchor) { strings.add(s); }
    }

    /**
     * A single-method interface, so lambdas can be polled by await.
     */
    interface Condition { boolean holds(); }

    static void await(String what, Condition c) throws InterruptedException {
        // Checks the condition first, then sleeps 10 ms between polls; after 60 s the test fails
        // with the given description rather than hanging.
        for (long end = System.currentTimeMillis() + 60000; !c.holds(); Thread.sleep(10))
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
    }

    static Displayable current() {
        return Display.getDisplay(tetris1d.instance).getCurrent();
    }

    static Recorder paint(Canvas screen) {
        Recorder r = new Recorder();
        // Only these two canvas types are handled; any other Canvas throws ClassCastException.
        if (screen instanceof RunTetris1d) ((RunTetris1d) screen).paint(r);
        else ((ScoreListTetris1d) screen).paint(r);
        return r;
    }

    // the score that the game screen draws under "Score"
    static int score(RunTetris1d run) {
        // Takes the third string paint draws, so any change to the order of drawString calls
        // breaks parseInt here.
        return Integer.parseInt(paint(run).strings.get(2));
    }

    // the falling column as paint draws it, one character a row
    static String column(RunTetris1d run) {
        String fills = paint(run).fills.toString();
        // Drops the first recorded fill and the last four, the four that job03's Next-box pattern
        // matches, leaving one character per board row.
        return fills.substring(1, fills.length() - 4);
    }

    // the number of steps the column takes in 1.5 s, with key 0 held down or not
    static int steps(RunTetris1d run, boolean hold) throws InterruptedException {
        int steps = 0;
        String last = column(run);
        // Samples every 20 ms, so a step is counted only when the drawn column differs between two
        // samples. With the key held, keyPressed is sent again before each sample.
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(20)) {
            if (hold) run.keyPressed(Canvas.KEY_NUM0);
            String now = column(run);
            if (!now.equals(last)) steps++;
            last = now;
        }
        return steps;
    }

    static RunTetris1d goPlay() throws InterruptedException {
        tetris1d.instance.dispGoPlay.commandAction(GO_PLAY, tetris1d.instance.dispGoPlay);
        RunTetris1d run = tetris1d.instance.dispRun;
        // Captures dispRun before waiting, so the wait is for that very screen to become current.
        await("the game screen", () -> current() == run);
        return run;
    }

    @BeforeClass
    public static void startMIDlet() throws Exception {
        // Runs MicroEmulator headless in this JVM with the descriptor's properties, which is why
        // tetris1d.instance and its screens can be reached directly.
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "tetris1d.jad", "tetris1d"});
        GO_PLAY = new Command("go play", Command.OK, 1);
        HELP = new Command("help", Command.HELP, 1);
        EXIT = new Command("Exit", Command.EXIT, 1);
        ENOUGH = new Command("enough", Command.OK, 1);
        SKIP = new Command("skip", Command.SCREEN, 1);
        ONE_MORE = new Command("one more", Command.OK, 1);
        SUBMIT = new Command("submit", Command.OK, 1);
        SHOW_SCORES = new Command("show scores", Command.SCREEN, 1);
        // the high-score stand-in, as the README starts it, on the port of the descriptor's Highscore-URL
        highscoreServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/HighscoreServer.java").inheritIO().start();
        await("the high-score stand-in", () -> {
            // The server is ready once a TCP connection to localhost:8642 succeeds; a refused
            // connection just means another poll.
            try { new java.net.Socket("localhost", 8642).close(); return true; } catch (java.io.IOException e) { return false; }
        });
        // instance is null until the MIDlet has started, so it is checked before Display is asked
        // for it.
        await("the opening screen", () -> tetris1d.instance != null && current() == tetris1d.instance.dispGoPlay);
    }

    @AfterClass
    public static void stopHighscoreServer() {
        // Kills the child JVM so it does not outlive the test run.
        highscoreServer.destroy();
    }

    // what the high-score list draws: its title, then "i. nick" and the score of each row
    static List<String> rows() {
        // Index 0 holds the list's title, so rows start at index 1.
        return paint(tetris1d.instance.dispScoreList).strings;
    }

    // from the opening screen: "go play", "enough" at once, then a command on the score form
    static void playAndEnd(String nickname, Command command) throws InterruptedException {
        tetris1d app = tetris1d.instance;
        RunTetris1d run = goPlay();
        // Sets the nickname right after "enough", without waiting for the score form to become
        // current.
        run.commandAction(ENOUGH, run);
        app.dispScore.nickname.setString(nickname);
        app.dispScore.commandAction(command, app.dispScore);
    }

    @Test
    public void job01OpeningScreenDrawsWhiteBlocksOnBlack() {
        GoPlayTetris1d screen = tetris1d.instance.dispGoPlay;
        Image image = Image.createImage(screen.getWidth(), screen.getHeight());
        screen.paint(image.getGraphics());
        int[] pixels = new int[screen.getWidth() * screen.getHeight()];
        // Reads the image back as ARGB values; the alpha byte is masked off below before comparing
        // with the colour constants.
        image.getRGB(pixels, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
        int white = 0;
        for (int i = 0; i < pixels.length; i++)
            if ((pixels[i] & 0xFFFFFF) == tetris1d.COLOR_WHITE) white++;
        assertEquals(tetris1d.COLOR_BLACK, pixels[0] & 0xFFFFFF);
        assertTrue("white blocks", white > 100);
    }

    @Test
    public void job02HelpShowsTheHintAndExitReturns() throws Exception {
        tetris1d app = tetris1d.instance;
        app.dispGoPlay.commandAction(HELP, app.dispGoPlay);
        await("the hint", () -> current() == app.dispHelp);
        assertEquals("Hint", app.dispHelp.getTitle());
        // Checks that the hint mentions key '0', the key that job04 tests.
        assertTrue(app.dispHelp.help.getText().indexOf("'0'") >= 0);
        app.dispHelp.commandAction(EXIT, app.dispHelp);
        await("the opening screen", () -> current() == app.dispGoPlay);
    }

    @Test
    public void job03PlayScoresEachLandedShape() throws Exception {
        RunTetris1d run = goPlay();
        assertTrue(tetris1d.instance.tRun.isAlive());
        // The Next box is the last four fills, showing a coming shape two to four blocks long.
        await("the Next box", () -> paint(run).fills.toString().matches(".*(0110|1110|1111)"));
        // three landings, each worth 100*2^(length-1); key 0 keeps the test short
        for (int landed = 0; landed < 3; landed++) {
            int before = score(run);
            // A one-element array, because the lambda cannot assign a captured local.
            int[] length = new int[1];
            await("a landing", () -> {
                run.keyPressed(Canvas.KEY_NUM0);
                String column = column(run);
                // Returns before updating length, so length keeps the column read just before the
                // landing. For example, a three-block shape gives length 3 and a gain of 100 << 2
                // = 400.
                if (score(run) != before) return true;
                length[0] = column.replace("0", "").length();
                return false;
            });
            assertTrue(length[0] >= 2 && length[0] <= 4);
            assertEquals(100 << (length[0] - 1), score(run) - before);
        }
    }

    @Test
    public void job04KeyZeroFallsFasterUntilReleasedOrLanding() throws Exception {
        RunTetris1d run = tetris1d.instance.dispRun;
        // Relies on the game that job03 left running. Holding the key gives at least 8 steps in
        // 1.5 s; normal pace gives at most 5.
        assertTrue("held", steps(run, true) >= 8);
        run.keyReleased(Canvas.KEY_NUM0);
        assertTrue("released", steps(run, false) <= 5);
        // pressed once: the next landing sets the normal pace again
        run.keyPressed(Canvas.KEY_NUM0);
        int before = score(run);
        await("a landing", () -> score(run) != before);
        assertTrue("after landing", steps(run, false) <= 5);
    }

    @Test
    public void job05EnoughCarriesTheScore() throws Exception {
        tetris1d app = tetris1d.instance;
        RunTetris1d run = app.dispRun;
        Thread game = app.tRun;
        int before = score(run);
        run.commandAction(ENOUGH, run);
        await("the score form", () -> current() == app.dispScore);
        game.join(2000);
        assertFalse("the game's thread ends", game.isAlive());
        // The game may land once more between the first read and "enough", so the carried score
        // may lie anywhere from before up to what is now drawn.
        assertTrue(before > 0 && app.dispScore.score >= before && app.dispScore.score <= score(run));
    }

    @Test
    public void job06SubmitSendsTheScoreAndShowsTheList() throws Exception {
        tetris1d app = tetris1d.instance;
        int score = app.dispScore.score;
        // "&" and "%" must survive URL encoding to the server and back, which the "1. me & you"
        // row checks.
        app.dispScore.nickname.setString("me & you");
        app.dispScore.comment.setString("100% 1d");
        app.dispScore.commandAction(SUBMIT, app.dispScore);
        await("the high-score list", () -> current() == app.dispScoreList);
        List<String> rows = rows();
        int row = rows.indexOf("1. me & you");
        // row > 0 also shows that the row is not the title.
        assertTrue(rows.toString(), row > 0);
        assertEquals(String.valueOf(score), rows.get(row + 1));
        // an empty nickname is listed as "john doe"
        app.dispScoreList.commandAction(ONE_MORE, app.dispScoreList);
        playAndEnd("", SUBMIT);
        // This game also ended at once, and its row comes second in the list.
        await("john doe", () -> current() == app.dispScoreList && rows().indexOf("2. john doe") > 0);
    }

    @Test
    public void job07ShowScoresSavesNothing() throws Exception {
        tetris1d app = tetris1d.instance;
        List<String> before = rows();
        app.dispScoreList.commandAction(ONE_MORE, app.dispScoreList);
        playAndEnd("nobody", SHOW_SCORES);
        // "show scores" marks the form's score as -1 instead of sending it.
        assertEquals(-1, app.dispScore.score);
        await("the high-score list", () -> current() == app.dispScoreList);
        assertEquals(before, rows());
        // Returns to the opening screen so that job08's playAndEnd can start a game.
        app.dispScoreList.commandAction(ONE_MORE, app.dispScoreList);
    }

    @Test
    public void job08SkipReturnsToTheOpeningScreen() throws Exception {
        tetris1d app = tetris1d.instance;
        playAndEnd("", SKIP);
        await("the opening screen", () -> current() == app.dispGoPlay);
    }

    @Test
    public void job09OneMoreStartsAFreshGame() throws Exception {
        tetris1d app = tetris1d.instance;
        playAndEnd("", SHOW_SCORES);
        await("the high-score list", () -> current() == app.dispScoreList);
        app.dispScoreList.commandAction(ONE_MORE, app.dispScoreList);
        await("the opening screen", () -> current() == app.dispGoPlay);
        // Leaves this new game running, since job10 exits through it.
        assertEquals(0, score(goPlay()));
    }

    @Test
    public void job10ExitQuits() throws Exception {
        tetris1d app = tetris1d.instance;
        RunTetris1d run = app.dispRun;
        Thread game = app.tRun;
        assertSame(run, current());
        run.commandAction(EXIT, run);
        game.join(2000);
        assertFalse("the game's thread ends", game.isAlive());
        // Exit clears the static instance and the app's screen references as the game's thread
        // ends.
        assertNull(tetris1d.instance);
        assertNull(app.dispGoPlay);
    }
}
