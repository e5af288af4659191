/*
 * Shows a short hint form explaining that holding the 0 key speeds up falling blocks; its Exit
 * command returns to the opening screen through the shared application instance.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class HelpTetris1d extends Form implements CommandListener
{
    public StringItem help = new StringItem("", "Pressing '0' makes the blocks fall down faster.");
    
    public HelpTetris1d()
    {
        super("Hint");
        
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
        setCommandListener(this);
        addCommand(new Command("Exit", Command.EXIT, 1));
        append(help);
    }

    public void commandAction(Command c, Displayable d)
    {
        // Exit leaves the application running and only swaps back to the opening screen.
        if(c.getCommandType() == Command.EXIT)
            Display.getDisplay(tetris1d.instance).setCurrent(tetris1d.instance.dispGoPlay);
    }
}
