/*
 * Runs a one-column falling-block game on its own thread and draws it. The column is the main
 * array: 1 marks a lit cell and 0 an empty one. Each step of run moves a piece of iCurrent cells
 * (2 to 4) down by one cell. When its front reaches the bottom, the score grows, the bottom cells
 * are cleared and the previewed piece becomes current. The key handlers change only the step
 * delay. paint reads main, shownext and the score that run updates.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class RunTetris1d extends Canvas implements CommandListener, Runnable
{
    private static int     stepIntervalFast = 50;
    private static int     stepIntervalNormal = 500;
    private int            iMaxDepth = 11;
    private int            stepInterval;
    private int            iShapeAtDepth;
    private int            iCurrent;
    private int            iNext;
    private int            iScore;
    private int[]          main;
    private int[]          shownext;
    private int            unitBlock;
    private int            unitHalfBlock;
    private int            width_blocks;
    private int            height_blocks;

    public RunTetris1d()
    {
        try
        {
            t1dInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void t1dInit() throws Exception
    {
        setCommandListener(this);
        addCommand(new Command("Exit", Command.EXIT, 1));
        addCommand(new Command("enough", Command.OK, 1));
        int iWidth = getWidth();
        int iHeight = getHeight();
        // The block size fits 12 rows and 20 columns; on 128x160 that is min(13, 6) = 6 pixels.
        unitBlock = Math.min(iHeight / 12, iWidth / 20);
        unitHalfBlock = unitBlock / 2;
        // Cells are drawn on a pitch of unitBlock + 1, with two pitches kept free; on a 160-pixel
        // height with block 6 that is (160 - 14) / 7 = 20 cells.
        iMaxDepth = (iHeight - 2 * (unitBlock + 1)) / (unitBlock + 1);
        width_blocks = iWidth / unitBlock;
        height_blocks = iHeight / unitBlock;
        // Starting at iMaxDepth makes the first step of run take the landing branch; with iCurrent
        // 0 it clears nothing and loads the first piece.
        iShapeAtDepth = iMaxDepth;

        stepInterval = stepIntervalNormal;
        iScore = 0;
        iNext = this.getNext();
        iCurrent = 0;
        main = new int[iMaxDepth];
        shownext = new int[4];
    }

    // random shape length from 2 to 4
    public int getNext()
    {
        Random r = new Random();
        // Math.abs of Integer.MIN_VALUE stays negative, which the next line handles; the result is
        // 2, 3 or 4.
        int iR = Math.abs(r.nextInt());
        if(iR < 0) iR = 0;
        return (2 + (iR % 3));
    }

    public void commandAction(Command c, Displayable d)
    {
        if (c.getCommandType() == Command.EXIT)
        {
            // Clearing tRun makes the game loop stop at its next check.
            tetris1d.instance.tRun = null;
            tetris1d.instance.dispRun = null;
            tetris1d.quitApp();
        }
        if (c.getCommandType() == Command.OK)
        {
            tetris1d.instance.tRun = null;
            tetris1d.instance.dispRun = null;
            Display.getDisplay(tetris1d.instance).setCurrent(tetris1d.instance.dispScore);
            // The final score is handed to the score form, which sends it when the player submits.
            tetris1d.instance.dispScore.score = iScore;
        }
    }

    protected void keyPressed(int keyCode)
    {
        // Holding 0 shortens the step delay to 50 ms; releasing it restores 500 ms.
        if(keyCode == Canvas.KEY_NUM0)
            stepInterval = stepIntervalFast;
    }

    protected void keyReleased(int keyCode)
    {
        if(keyCode == Canvas.KEY_NUM0)
            stepInterval = stepIntervalNormal;
    }
    /**render game*/
    protected void paint(Graphics graphics)
    {
        graphics.setColor(tetris1d.COLOR_BLACK);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        for(int i = 0; i < iMaxDepth; i++)
        {
            if(main[i] == 0)
                graphics.setColor(tetris1d.COLOR_BLACK);
            else
                graphics.setColor(tetris1d.COLOR_WHITE);

            // Cell i is drawn on a vertical pitch of one block plus one pixel, so lit cells show a
            // gap between them.
            graphics.fillRect((width_blocks / 2 - 1) * unitBlock, unitBlock + 1 + i * (unitBlock + 1), unitBlock, unitBlock);
        }
        for(int i = 0; i < 4; i++)
        {
            if(shownext[i] == 0)
                graphics.setColor(tetris1d.COLOR_BLACK);
            else
                graphics.setColor(tetris1d.COLOR_WHITE);

            // The four preview cells are drawn inside the frame drawn just below.
            graphics.fillRect(3 * unitBlock, 4 * (unitBlock + 1) + unitHalfBlock + i * (unitBlock + 1), unitBlock, unitBlock);
        }

        graphics.setColor(tetris1d.COLOR_WHITE);
        graphics.drawRect(2 * unitBlock, 4 * (unitBlock + 1) - 1, 3 * unitBlock - 1, 5 * (unitBlock + 1));

        int iPlaybarMinX = (width_blocks / 2 - 1) * unitBlock - 2;
        int iPlaybarMaxX = (width_blocks / 2) * unitBlock + 1;
        int iPlaybarMinY = unitBlock + 1;
        // The bottom edge of the column frame sits just below the last cell.
        int iPlaybarMaxY = unitBlock + 1 + iMaxDepth * (unitBlock + 1);

        graphics.drawLine(iPlaybarMinX, iPlaybarMinY, iPlaybarMinX, iPlaybarMaxY); //links
        graphics.drawLine(iPlaybarMaxX, iPlaybarMinY, iPlaybarMaxX, iPlaybarMaxY); //rechts
        graphics.drawLine(iPlaybarMinX, iPlaybarMaxY, iPlaybarMaxX, iPlaybarMaxY); //unten

        graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        graphics.drawString("Next", unitBlock, 2 * unitBlock-unitHalfBlock, (Graphics.TOP|Graphics.LEFT));
        graphics.drawString("Score", (width_blocks - 1) * unitBlock, 2 * unitBlock-unitHalfBlock, (Graphics.TOP|Graphics.RIGHT));
        graphics.drawString(Integer.toString(iScore), (width_blocks - 1) * unitBlock, 5 * unitBlock - unitHalfBlock, (Graphics.TOP | Graphics.RIGHT));
    }
    /**Runner*/
    public void run()
    {
        // The loop ends when the application has quit (instance cleared) or when tRun no longer
        // refers to this thread.
        while(tetris1d.instance != null && tetris1d.instance.tRun == Thread.currentThread())
        {
            try
            {
                // Fast mode is cancelled one step before landing, so each new piece starts at
                // normal speed even while 0 is still held.
                if(iShapeAtDepth == (this.iMaxDepth - 1))
                    stepInterval = stepIntervalNormal;
                if(iShapeAtDepth == iMaxDepth)
                {
                    // add points to score
                    iScore += 100 * (2 << (iCurrent - 2)); // 100*2^(iCurrent-1)
                    // eliminate objects in the main array
                    for(int i = 0; i < iCurrent; i++)
                        main[iMaxDepth - 1 - i] = 0;

                    iCurrent = iNext;
                    iNext = this.getNext();
                    iShapeAtDepth = 0;

                    for(int i = 0; i < 4; i++)
                        shownext[i] = 0;

                    // set next shape
                    switch(this.iNext)
                    {
                    // A two-cell preview lights the middle two of the four slots.
                    case 2:
                        for(int i = 1; i < 3; i++)
                            shownext[i] = 1;
                        break;
                    case 3:
                        for(int i = 0; i < 3; i++)
                            shownext[i] = 1;
                        break;
                    case 4:
                        for(int i = 0; i < 4; i++)
                            shownext[i] = 1;
                        break;
                    }
                }
                else
                {
                    // delete previous block
                    if(iShapeAtDepth - iCurrent >= 0)
                        main[iShapeAtDepth - iCurrent] = 0;
                    // there is new block at iShapeAtDepth
                    main[iShapeAtDepth] = 1;
                    iShapeAtDepth++;
                }
                repaint();
                // The sleep sets the game speed; an interrupt only ends the current wait early.
                Thread.sleep(stepInterval);
            }
            catch(InterruptedException e)
            {
            }
        }
    }
}
