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

/**
 * Shows a progress form while a second thread fetches the newest version string. run polls every
 * frameDelay milliseconds and shows the result and an OK command once.
 */
public final class UpdateChecker implements Runnable, CommandListener {
    
    public Command okCommand = new Command("OK", Command.OK, 1);
    
    public boolean newVersionFound = false;
    
    private volatile Thread thread;
    private int frameDelay = 150;
    
    public boolean notified = false;
    public String latestVersion = null;
    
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
            // If the fetch throws, newVersionFound stays false, so the form keeps its last
            // progress message and never gets an OK command.
            if (newVersionFound && !notified) {
                
                form.addCommand(okCommand);
                notified = true;
                
                if (latestVersion != null) {
                    // compareTo orders strings character by character, so "1.10" ranks below
                    // "1.9". The whole response body, including any trailing newline, takes part
                    // in the comparison.
                    if (latestVersion.compareTo(DoPuzzle.version) > 0) {
                        showMessage("New version: " + latestVersion + "\nYou can download it at http://www.puzzles.example/dopuzzle/DoPuzzle.jad");
                    } else {
                        showMessage("No new version");
                    }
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
                }
            }
        };
        checker.start();
    }
    
    private void fetchVersion() throws IOException {
        StringBuffer b = new StringBuffer();
        DataInputStream is = null;
        HttpConnection hc = null;
        String cURL = new StringBuffer().append(DoPuzzle.homepageUrl).append("/dopuzzle/checkver.html").toString();
        
        String latestVersion = null;
        
        showMessage(cURL);
        
        try {
            int chat = 0;
            
            showMessage("Opening connection..");
            
            hc = (HttpConnection)Connector.open(cURL);
            is = new DataInputStream(hc.openInputStream());
            
            showMessage("Connection open..");
            
            // Each byte becomes one char, with no charset decoding.
            while ((chat = is.read()) != -1) {
                b.append((char)chat);
            }
            
            latestVersion = b.toString();
            
        } finally {
            showMessage("Closing connection..");
            
            is.close();
            hc.close();
        }
        
        this.latestVersion = latestVersion;
        newVersionFound = true;
    }
    
    public final void commandAction(Command cmd, Displayable s) {
        if (cmd == this.okCommand) {
            // OK ends the polling loop and returns to the menu.
            thread = null;
            
            midlet.showMenu();
            
        }
    }
    
    public static void runFetch(UpdateChecker um) throws IOException {
        um.fetchVersion();
    }
    
        
}
