/*
 * Checks a registration code against the server on a background thread started from the
 * constructor. A separate drawing loop shows the status text every delay milliseconds while the
 * canvas is visible. checkCode sets valid and checked, and the drawing loop then adds OK and shows
 * whether the code was accepted. Pressing OK stores the code through SaveStore only when it was
 * valid, then returns to the main menu.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import src.DoPuzzle;

public final class RegistrationCheckCanvas extends GameCanvas implements Runnable, CommandListener {
    private DoPuzzle app=null;
    public Command okCommand = new Command("OK", Command.OK, 1);
    public String status=null;
    public boolean checked=false;
    private volatile Thread thread;
    private int delay = 150;
    public Graphics g = null;
    public boolean commandShown=false;
    public boolean valid=false;
    public String code=null;
    public RegistrationCheckCanvas(boolean suppressKeyEvents,DoPuzzle a,String c) {
        super(suppressKeyEvents);
        app=a;
        code=c;
        g = getGraphics();
        g.setColor(255, 255, 255);
        g.fillRect(0,0,getWidth(),getHeight());
        startCheck();
        status="Checking code..";
        app.message="Checking code..";
        this.setCommandListener(this);
    }
    public final void hideNotify() {
        thread = null;
    }

    public final void run() {
        // Stops when hideNotify clears thread and restarts from showNotify.
        while (thread == Thread.currentThread()) { //THREAD START!
            g.setColor(255, 255, 255);
            g.fillRect(0,0,getWidth(),getHeight());
            g.setColor(0, 0, 0);
            g.drawString(status,0,0,0);
            // commandShown makes OK appear only once, on the first pass after checked turns true.
            if (checked && !commandShown) {
                addCommand(okCommand);
                commandShown=true;
                status=(valid)?"Checking code..ok":"Checking code..wrong";
            }
            //flush
            flushGraphics();
            try
            {
                // Delay before redrawing
                Thread.currentThread().sleep(delay);
            }
            catch (InterruptedException ignore) {

            }
        } //THREAD END!
    }

    public final void showNotify() {
        thread = new Thread(this);
        thread.start();
    }
    /**
     * Any exception from the check, such as a failed connection, ends here, so checked stays false
     * and OK is not added.
     */
    private void startCheck() {
        (new Thread() {
            public final void run() {
                try {
                    runCheck(RegistrationCheckCanvas.this);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Reads the whole response body as single-byte characters, and only a body of exactly "OK"
     * marks the code valid. Any other body, even "OK" followed by a newline, counts as wrong.
     */
    private boolean checkCode() throws IOException {
        StringBuffer b = new StringBuffer();
        InputStream is = null;
        String rep = null;
        HttpConnection httpConn=null;
        String url = DoPuzzle.homepageUrl+"/dopuzzle/checkreg.html?"+"sysid="+(code);
        int ch;
        try {
            status="Opening connection..";
            httpConn = (HttpConnection) Connector.open(url);
            is = httpConn.openInputStream();
            status="Connection open..";
            while ((ch = is.read()) != -1) {
                b.append((char) ch);
            }
            rep=b.toString();
        } finally {
            status="closing connection.."+rep;
            is.close();
            httpConn.close();
        }
        if (rep.compareTo("OK")==0) {
            valid=true;
            checked=true;
            return true;
        }
        valid=false;
        checked=true;
        return false;

    }

    public final void commandAction(Command c, Displayable d) {
        if (c==okCommand) {
            if (valid) {
                (new SaveStore()).saveState(code); // the code has been verified
            }
            (app).showMenu();
        }
    }

    /**
     * The checking thread discards this return value, so valid and checked carry the outcome.
     */
    public static boolean runCheck(RegistrationCheckCanvas thread) throws IOException {
        return thread.checkCode();
    }
}
