/*
 * Draws a status screen from a background loop that repaints every delay milliseconds while the
 * canvas is visible. It shows the shared app.message and, when no registration code is stored, a
 * note about demo puzzles. The loop ends when hideNotify clears thread and starts again in
 * showNotify. Work elsewhere signals its end by setting app.checked to false; the loop then shows
 * a finished message and adds Back on the next pass.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import src.DoPuzzle;

public class ProgressCanvas extends GameCanvas implements Runnable {
    public DoPuzzle app=null;
    public Command backCommand = new Command("Back", Command.BACK, 3);
    public String line1=null;
    public String line2=null;
    public int gameType;
    public ProgressCanvas(boolean suppressKeyEvents,DoPuzzle a, int gameType) {
        super(suppressKeyEvents);
        app=a;
        this.gameType=gameType;
        app.checked=true;
        g = getGraphics();
        g.setColor(255, 255, 255);
        g.fillRect(0,0,getWidth(),getHeight());
        if (SaveStore.savedState==null) {
            line1="Initializing with";
            line2="demo puzzles";
        }
        init();
    }
    /**
     * Empty hook, called at the end of the constructor.
     */
    public void init() {
        
    }
    public volatile Thread thread;
    public int delay = 150;
    public Graphics g = null;
    public boolean active = true;
    public boolean backAdded = false;
    public void hideNotify() {
        app.message=null;
        thread = null;
    }

    public void run() {
        // Runs until hideNotify clears thread or a later showNotify replaces it; volatile makes
        // that change visible to this loop.
        while (thread == Thread.currentThread()) { //THREAD START!
        	g.setColor(255, 255, 255);
            g.fillRect(0,0,getWidth(),getHeight());
            g.setColor(0, 0, 0);
            if (line1!=null) {
                g.drawString(line1,0,0,0);
                g.drawString(line2,0,14,0);
            }
            if (app.message!=null) {
                g.drawString(app.message,0,28,0);
            }
            // Back appears one pass after active turns false, and backAdded keeps it from being
            // added twice.
            if (!active && !backAdded) {
                addCommand(backCommand);
                backAdded=true;
            }
            if (!app.checked) {
                active=false;
                app.message="Finished. Press Back";
            }
            //flush
            flushGraphics();
            try
            {
                // Delay before redrawing
                Thread.sleep(delay);
            }
            catch (InterruptedException ignore) {

            }
        } //THREAD END!
    }

    public void showNotify() {
        thread = new Thread(this);
        thread.start();
    }
}
