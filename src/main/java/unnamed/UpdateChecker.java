/*
 * Shows a form while a background thread fetches a version string over HTTP, then reports whether
 * that string is newer than the midlet's own version. The constructor starts two threads. run
 * polls every 150 ms until checkFinished is set, then adds the OK command and shows the result
 * once. The checker thread runs fetchVersion, whose progress messages go straight onto the same
 * form. Pressing OK stops the polling loop and returns to the midlet's menu.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import src.DoPuzzle;

public final class UpdateChecker implements Runnable, CommandListener {
    
    public Command okCommand = new Command("OK", Command.OK, 1);
    
    /**
     * Written by the checker thread and read by the polling thread, hence volatile.
     */
    public volatile boolean checkFinished = false;
    
    private volatile Thread thread;
    private int frameDelay = 150;
    
    public boolean notified = false;
    public volatile String latestVersion = null;
    
    public DoPuzzle midlet = null;
    public Form form = null;
        
    public UpdateChecker(DoPuzzle midlet) {
        this.midlet = midlet;
        
        form = new Form("Checking for new version");
        
        showMessage("Checking for new version..");
        
        form.setCommandListener(this);
        Display.getDisplay(midlet).setCurrent(form);
                
        thread = new Thread(this);
        thread.start();
        
        startCheck();
        
    }
    
    private void showMessage(String message) {
        
        form.deleteAll();
        form.append(message);
        
    }
    
    public final void run() {
        while (thread != null) {
            // checkFinished is also set when the fetch throws, leaving latestVersion null; the
            // form then says the check failed and gets its OK command.
            if (checkFinished && !notified) {
                
                form.addCommand(okCommand);
                notified = true;
                
                if (latestVersion != null) {
                    // The response body, without surrounding white space, is compared number by
                    // number, so "1.10" ranks above "1.9".
                    if (isNewer(latestVersion, DoPuzzle.version)) {
                        showMessage("New version: " + latestVersion + "\nYou can download it at http://www.puzzles.example/dopuzzle/DoPuzzle.jad");
                    } else {
                        showMessage("No new version");
                    }
                } else {
                    showMessage("Version check failed");
                }
                
            }
            
            try {
                Thread.sleep(frameDelay);
            } catch (InterruptedException ie) {
                
            }
        }
    }
    
    private void startCheck() {
        Thread checker = new Thread() {
            public final void run() {
                try {
                    runFetch(UpdateChecker.this);
                } catch (Exception e) {
                    checkFinished = true;
                }
            }
        };
        checker.start();
    }
    
    private void fetchVersion() throws IOException {
        StringBuffer b = new StringBuffer();
        DataInputStream is = null;
        HttpConnection hc = null;
        String cURL = DoPuzzle.homepageUrl + "/dopuzzle/checkver.html";
        
        // The body is built in this local and copied to the field only after the whole response
        // has been read and the connection closed, just before checkFinished is set, so run never
        // sees a partial string.
        String latestVersion = null;
        
        showMessage(cURL);
        
        try {
            int ch = 0;
            
            showMessage("Opening connection..");
            
            hc = (HttpConnection)Connector.open(cURL);
            is = new DataInputStream(hc.openInputStream());
            
            showMessage("Connection open..");
            
            // Reads until end of stream, taking each byte as one char.
            while ((ch = is.read()) != -1) {
                b.append((char)ch);
            }
            
            latestVersion = b.toString().trim();
            
        } finally {
            showMessage("Closing connection..");
            
            // Closing happens even when reading fails; an exception from here or from the read
            // passes up to startCheck's catch, which sets checkFinished with no version stored.
            if (is != null) is.close();
            if (hc != null) hc.close();
        }
        
        this.latestVersion = latestVersion;
        checkFinished = true;
    }
    
    public final void commandAction(Command cmd, Displayable s) {
        if (cmd == this.okCommand) {
            thread = null;
            
            midlet.showMenu();
            
        }
    }
    
    /** True when version a is above b, comparing their dot-separated numbers in turn. */
    private static boolean isNewer(String a, String b) {
        // Reads each dot-separated part as a decimal number and counts a missing part as 0. For
        // example, "1.2" against "1.2.0" ends with every part equal and returns false, as equal
        // strings do.
        int i = 0, j = 0;
        while (i < a.length() || j < b.length()) {
            int x = 0, y = 0;
            for (; i < a.length() && a.charAt(i) != '.'; i++) x = x * 10 + a.charAt(i) - '0';
            for (; j < b.length() && b.charAt(j) != '.'; j++) y = y * 10 + b.charAt(j) - '0';
            if (x != y) return x > y;
            // Steps over the dot that ended each part; stepping past the end does no harm, because
            // both loop conditions check the length.
            i++;
            j++;
        }
        return false;
    }
    
    /**
     * Called by the checker thread; an IOException from the fetch passes to the caller.
     */
    public static void runFetch(UpdateChecker um) throws IOException {
        um.fetchVersion();
    }
    
        
}
