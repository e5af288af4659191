/*
 * Shows the high-score list and fetches it over HTTP from the URL held by the application.
 * getScores must run before the list is shown, because it fills the nick and score arrays that
 * paint reads. If the score form holds a score of -1, getScores only requests the list. Otherwise
 * it adds the score, nickname, comment and screen size to the query string, so the server can save
 * the score.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScoreListTetris1d extends Canvas implements CommandListener {
    private String[] nick;
    private String[] score;
    private String data;

    public ScoreListTetris1d() {
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        setCommandListener(this);
        addCommand(new Command("Exit", Command.EXIT, 1));
        addCommand(new Command("one more", Command.OK, 1));
    }

    public void commandAction(Command c, Displayable d) {
        if(c.getCommandType() == Command.EXIT)
            tetris1d.quitApp();
        if(c.getCommandType() == Command.OK)
            Display.getDisplay(tetris1d.instance).setCurrent(tetris1d.instance.dispGoPlay);
    }

    protected void paint(Graphics g) {
        g.setColor(tetris1d.COLOR_BLACK);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(tetris1d.COLOR_WHITE);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString("   highscore", 3, 3, Graphics.TOP|Graphics.LEFT);
        for(int i=0;i<5;i++) {
            if (score[i]!=null && nick[i]!=null) {
                // An empty nickname is replaced and a long one is cut to 10 characters; both
                // changes are stored back into the array.
                if (nick[i].length()==0) nick[i]="john doe";
                if (nick[i].length() > 10) nick[i] = nick[i].substring(0,10);
                // Rows start at y = 18 and are 12 pixels apart, each with a rank and nickname on
                // the left and the score on the right.
                g.drawString(""+(i+1)+". "+nick[i], 3, 18+(i*12), Graphics.TOP|Graphics.LEFT);
                g.drawString(score[i], getWidth()-3, 18+(i*12),  Graphics.TOP|Graphics.RIGHT);
            }
        }
    }

    // percent-encodes a value for use in a URL query
    private static String urlEncode(String s) throws IOException {
        // Every byte of the UTF-8 form is kept only if it is a letter, digit, '-', '_' or '.', and
        // is otherwise written as '%' plus two hex digits; a space (0x20) becomes %20.
        byte[] bytes = s.getBytes("UTF-8");
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            if ((v >= 'a' && v <= 'z') || (v >= 'A' && v <= 'Z') || (v >= '0' && v <= '9')
                    || v == '-' || v == '_' || v == '.') {
                out.append((char)v);
            } else {
                out.append('%');
                out.append("0123456789ABCDEF".charAt(v >> 4));
                out.append("0123456789ABCDEF".charAt(v & 15));
            }
        }
        return out.toString();
    }

    public synchronized void getScores() throws IOException {
        score=new String[50];
        nick=new String[50];
        int lscore=tetris1d.instance.dispScore.score;
        int screenwidth = getWidth();
        int screenheight = getHeight();
        String loc = tetris1d.MOBILE_SCORES_URL;
        // A score of -1 means the list is only fetched and nothing is saved.
        if (lscore>-1) {
            String nick = urlEncode(tetris1d.instance.dispScore.nickname.getString());
            String comment = urlEncode(tetris1d.instance.dispScore.comment.getString());
            String str = "?savescore="+lscore+"&nick="+nick+"&comment="+comment+"&width="+screenwidth+"&height="+screenheight;
            loc=loc+str;
        }
        HttpConnection c = (HttpConnection) Connector.open(loc,Connector.READ);
        c.setRequestMethod(HttpConnection.GET);
        InputStream is = c.openInputStream();
        // getLength may be -1 when the size is unknown, so the buffer is sized in advance only for
        // a positive length.
        long len= c.getLength();
        StringBuffer b;
        if(len>0) {
            b=new StringBuffer((int)len);
        } else {
            b=new StringBuffer();
        }
        int ch;
        while ((ch = is.read()) != -1) {
            // Each byte is appended as one char, so the reply is read as single-byte text.
            b.append((char)ch);
        }
        data = b.toString();
        //parse result
        if (data.length()>0) {
            // The reply is expected as "nick1=...&score1=...&nick2=...". At most five entries are
            // read, stopping at the first missing nickN key.
            for(int i=1;data.indexOf("nick"+i)!=-1 && i<=5;i++) {
                // The +6 skips "nickN=" and the +7 on score skips "scoreN=", which match these
                // lengths only for single-digit N; "nick1=abc&score1=900" gives "abc" and "900".
                nick[i-1]=data.substring(data.indexOf("nick"+i+"=")+6, data.indexOf("&score"+i));
                int deb = data.indexOf("&nick"+(i+1));
                if(deb==-1) {
                    deb=data.length();
                }
                score[i-1]=data.substring(data.indexOf("score"+i+"=")+7, deb);
            }
        }
        is.close();
        c.close();
    }
}
