/*
 * Shows the opening screen, which draws the game's title as block letters on a square grid scaled
 * to the display. The "help" command switches to the shared help form. The "go play" command
 * builds a fresh game canvas and a thread for it, records both on the shared application instance,
 * starts the thread and shows the canvas. All screens reach each other through the static
 * application instance rather than through references passed in.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GoPlayTetris1d extends Canvas implements CommandListener
{
    public GoPlayTetris1d()
    {
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit()
        throws Exception
    {
        // Commands added below are routed to commandAction on this same object.
        setCommandListener(this);
        addCommand(new Command("help", Command.HELP, 1));
        addCommand(new Command("go play", Command.OK, 1));
    }

    // Assign function to buttons
    public void commandAction(Command c, Displayable d)
    {
        if(c.getCommandType() == Command.EXIT)
            tetris1d.quitApp();
        if(c.getCommandType() == Command.HELP)
            Display.getDisplay(tetris1d.instance).setCurrent(tetris1d.instance.dispHelp);
        if(c.getCommandType() == Command.OK)
        {
            // A new game canvas is built on every start, so score and board always begin from
            // zero.
            tetris1d.instance.dispRun = new RunTetris1d();
            // The thread must be stored in tRun before start(), because the game loop runs only
            // while tRun is the thread executing it; starting first could let the loop see a
            // different value and exit at once.
            tetris1d.instance.tRun = new Thread(tetris1d.instance.dispRun);
            tetris1d.instance.tRun.start();
            Display.getDisplay(tetris1d.instance).setCurrent(tetris1d.instance.dispRun);
        }
    }

    // draw tetris 1d on opening screen
    protected void paint(Graphics g)
    {
        // get screen size
        int iWidth = getWidth();
        int iHeight = getHeight();

        // The title is 25 squares wide (letter advances 4+4+3+3+2+3+3 plus 3 for the last letter)
        // and is centred using a height of 4 squares.
        int iOriginX = 25;
        int iOriginY = 4;
        // Square size is the largest that fits 12 rows and 27 columns; on a 128x160 screen that is
        // min(160/12, 128/27) = min(13, 4) = 4 pixels.
        int iSize = Math.min(iHeight / (iOriginY + 8), iWidth / (iOriginX + 2));
        // Each block is drawn one pixel smaller than its grid cell, leaving a one-pixel gap
        // between neighbours.
        int iSizeOne = iSize - 1;

        // screen initialization
        g.setColor(tetris1d.COLOR_BLACK);
        // Clearing the whole canvas first is needed because paint must cover every pixel itself.
        g.fillRect(0, 0, iWidth, iHeight);
        g.setColor(tetris1d.COLOR_WHITE);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString("(c) 2003 quorvane.", getWidth() - 1, getHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);
        // The font height is read after the font is set, so the vertical centring leaves room for
        // the bottom-right text line.
        int iFontHeight = g.getFont().getHeight();

        // center tetris 1d
        int iPosX = (iWidth - iSize * iOriginX) / 2;
        // Vertical centring subtracts the text height, so the title sits centred in the space
        // above the text line.
        int iPosY = (iHeight -  iFontHeight - iSize * iOriginY) / 2;

        // Pixel offsets are turned into whole squares, so every block lands on the grid; with
        // width 128 and size 4, (128 - 100) / 2 = 14 pixels becomes 3 squares, a 12-pixel left
        // margin.
        iOriginX = iPosX / iSize; // calculate number of squares as origin_x
        iOriginY = iPosY / iSize; // calculate number of squares as origin_y
        // draw tetris 1d with blocks shapes

        // T
        g.fillRect((iOriginX + 0) * iSize, (iOriginY + 0) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 1) * iSize, (iOriginY + 0) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 2) * iSize, (iOriginY + 0) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 1) * iSize, (iOriginY + 1) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 1) * iSize, (iOriginY + 2) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 1) * iSize, (iOriginY + 3) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 1) * iSize, (iOriginY + 4) * iSize, iSizeOne, iSizeOne);

        // Each advance after a letter is that letter's width plus one empty column; the first
        // letter spans columns 0 to 2, so it moves 4.
        iOriginX += 4;
        // e
        g.fillRect((iOriginX + 1) * iSize, (iOriginY + 1) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 2) * iSize, (iOriginY + 1) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 0) * iSize, (iOriginY + 2) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 1) * iSize, (iOriginY + 2) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 2) * iSize, (iOriginY + 2) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 0) * iSize, (iOriginY + 3) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 1) * iSize, (iOriginY + 4) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 2) * iSize, (iOriginY + 4) * iSize, iSizeOne, iSizeOne);

        iOriginX += 4;
        // t
        g.fillRect((iOriginX + 0) * iSize, (iOriginY + 1) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 0) * iSize, (iOriginY + 2) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 1) * iSize, (iOriginY + 2) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 0) * iSize, (iOriginY + 3) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 1) * iSize, (iOriginY + 4) * iSize, iSizeOne, iSizeOne);

        iOriginX += 3;
        // r
        g.fillRect((iOriginX + 0) * iSize, (iOriginY + 1) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 0) * iSize, (iOriginY + 2) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 1) * iSize, (iOriginY + 2) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 0) * iSize, (iOriginY + 3) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 0) * iSize, (iOriginY + 4) * iSize, iSizeOne, iSizeOne);

        // This letter is one column wide, so the next advance is 2.
        iOriginX += 3;
        // i
        g.fillRect((iOriginX + 0) * iSize, (iOriginY + 0) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 0) * iSize, (iOriginY + 2) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 0) * iSize, (iOriginY + 3) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 0) * iSize, (iOriginY + 4) * iSize, iSizeOne, iSizeOne);

        iOriginX += 2;
        // s
        g.fillRect((iOriginX + 1) * iSize, (iOriginY + 1) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 0) * iSize, (iOriginY + 2) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 1) * iSize, (iOriginY + 3) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 0) * iSize, (iOriginY + 4) * iSize, iSizeOne, iSizeOne);

        iOriginX += 3;
        // 1
        g.fillRect((iOriginX + 1) * iSize, (iOriginY + 0) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 0) * iSize, (iOriginY + 1) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 1) * iSize, (iOriginY + 1) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 1) * iSize, (iOriginY + 2) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 1) * iSize, (iOriginY + 3) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 1) * iSize, (iOriginY + 4) * iSize, iSizeOne, iSizeOne);

        iOriginX += 3;
        // d
        g.fillRect((iOriginX + 2) * iSize, (iOriginY + 0) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 2) * iSize, (iOriginY + 1) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 1) * iSize, (iOriginY + 2) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 2) * iSize, (iOriginY + 2) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 0) * iSize, (iOriginY + 3) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 2) * iSize, (iOriginY + 3) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 1) * iSize, (iOriginY + 4) * iSize, iSizeOne, iSizeOne);
        g.fillRect((iOriginX + 2) * iSize, (iOriginY + 4) * iSize, iSizeOne, iSizeOne);
    }
}
