package src;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

import unnamed.BoardCanvas;
import unnamed.ProgressCanvas;
import unnamed.PuzzleCanvas;
import unnamed.RegistrationCheckCanvas;

/**
 * Starts DoPuzzle in MicroEmulator's headless host, in this JVM (one MIDlet a JVM), and drives it
 * as a user would: it selects list entries and hands the commands of the screen shown to its
 * listener.
 */
public abstract class EmulatorHarness {

	protected static DoPuzzle midlet;

	/** Starts the MIDlet with these application properties ("Name: value" lines). */
	protected static void start(String properties) throws Exception {
		File jad = File.createTempFile("dopuzzle", ".jad");
		jad.deleteOnExit();
		FileWriter out = new FileWriter(jad);
		out.write("MIDlet-Name: DoPuzzle\nMIDlet-Version: " + DoPuzzle.version + "\nMIDlet-Vendor: Puzzle Works\n" + properties);
		out.close();
		final String[] args = {"--rms", "memory", "--appclassloader", "system", "src.DoPuzzle", "--propertiesjad", jad.getPath()};
		new Thread() {
			public void run() {
				org.microemu.app.Headless.main(args);
			}
		}.start();
		for (int i = 0; i < 400 && !(MIDletBridge.getCurrentMIDlet() instanceof DoPuzzle); i++) Thread.sleep(25);
		midlet = (DoPuzzle) MIDletBridge.getCurrentMIDlet();
		waitFor("Puzzle list");
	}

	protected static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	/**
	 * Waits until the screen shown has this title (a String), or is of this class and ready: a
	 * board with its puzzle loaded, a progress or registration screen that has its command.
	 */
	protected static Displayable waitFor(Object screen) throws InterruptedException {
		for (int i = 0; i < 400 && !shows(screen); i++) Thread.sleep(25);
		if (!shows(screen)) throw new AssertionError("expected " + screen + ", shown: " + current() + " " + current().getTitle());
		return current();
	}

	private static boolean shows(Object screen) {
		Displayable d = current();
		if (!(screen instanceof Class)) return d != null && screen.equals(d.getTitle());
		if (!((Class) screen).isInstance(d)) return false;
		if (d instanceof BoardCanvas) return ((BoardCanvas) d).b != null;
		if (d instanceof PuzzleCanvas) return ((PuzzleCanvas) d).playBoard != null;
		if (d instanceof ProgressCanvas) return ((ProgressCanvas) d).backAdded;
		if (d instanceof RegistrationCheckCanvas) return ((RegistrationCheckCanvas) d).commandShown;
		return true;
	}

	/** Waits until the form shown says something that starts with this text, and returns it all. */
	protected static String waitForText(String start) throws InterruptedException {
		for (int i = 0; i < 400 && !formText().startsWith(start); i++) Thread.sleep(25);
		if (!formText().startsWith(start)) throw new AssertionError("expected " + start + ", shown: " + formText());
		return formText();
	}

	private static String formText() {
		if (!(current() instanceof Form)) return "";
		Form form = (Form) current();
		String text = "";
		for (int i = 0; i < form.size(); i++) {
			if (form.get(i) instanceof StringItem) text += ((StringItem) form.get(i)).getText();
		}
		return text;
	}

	/** Selects an entry of the list shown. */
	protected static void select(int index) {
		List list = (List) current();
		list.setSelectedIndex(index, true);
		display().commandAction(List.SELECT_COMMAND, list);
	}

	/** Hands the command with this label, among those of the screen shown, to its listener. */
	protected static void command(String label) {
		Command c = findCommand(label);
		if (c == null) throw new AssertionError("no command " + label + " on " + current());
		display().commandAction(c, current());
	}

	protected static Command findCommand(String label) {
		Vector commands = display().getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			Command c = ((CommandUI) commands.elementAt(i)).getCommand();
			if (c.getLabel().equals(label)) return c;
		}
		return null;
	}

	private static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	/** Shows the puzzle list again, as its Back commands do. */
	protected static List showList() throws InterruptedException {
		Displayable before = current();
		midlet.showMenu(); // a new list: its entries answer once it is shown
		for (int i = 0; i < 400 && current() == before; i++) Thread.sleep(25);
		return (List) waitFor("Puzzle list");
	}

	/** From the puzzle list, opens the menu of this entry. */
	protected static void openMenu(int entry) throws InterruptedException {
		showList();
		select(entry);
		waitFor("Commands");
	}

	/**
	 * From a puzzle's menu: New, then the level; where the store has no puzzle, through the
	 * progress screen and Back first. Returns the board.
	 */
	protected static Displayable newGame(int level, Class board) throws InterruptedException {
		select(0);
		waitFor("Difficult level");
		select(level - 1);
		for (int i = 0; i < 400 && !shows(board) && !(current() instanceof ProgressCanvas); i++) Thread.sleep(25);
		if (current() instanceof ProgressCanvas) {
			waitFor(ProgressCanvas.class);
			command("Back");
			waitFor("Commands");
			return newGame(level, board);
		}
		return waitFor(board);
	}

	/** From a puzzle's menu: Download ends on "Finished. Press Back", and Back returns to the menu. */
	protected static void download() throws InterruptedException {
		select(1);
		waitFor(ProgressCanvas.class);
		if (!"Finished. Press Back".equals(midlet.message)) throw new AssertionError(midlet.message);
		command("Back");
		waitFor("Commands");
	}
}
