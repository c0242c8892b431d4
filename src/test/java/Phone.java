import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;
import org.microemu.device.ui.CommandUI;

/**
 * Drives the real Midlet in MicroEmulator's headless runner (RMS in memory) as a user does:
 * screens are read from the display, list entries picked with FIRE, commands fired by label.
 */
class Phone {
	static final String MENU = "[ Главное меню ]";
	static final int FIRE = -5;
	/** the URLs that the MIDlet asked the device to handle */
	static final Vector requests = new Vector();
	/**
	 * Headless.main runs once per JVM. Every later start re-initialises the MIDlet through
	 * initMIDlet(true) on the same emulator, so the in-memory RMS survives.
	 */
	private static boolean started = false;

	/** starts the MIDlet, or starts it again keeping the RMS, and waits for the main menu */
	static void start() {
		startOnly();
		waitFor(MENU);
	}

	static void startOnly() {
		if (started) {
			((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
			return;
		}
		started = true;
		// This is registered before the first start so that no request is missed. Only messages
		// with this prefix carry a URL, and everything after the prefix is stored.
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable t) {
				String prefix = "MIDlet requests that the device handle the following URL: ";
				if (text != null && text.startsWith(prefix)) requests.addElement(text.substring(prefix.length()));
			}
		});
		Headless.main(new String[] {"Midlet"});
	}

	/** waits up to 5 s for the MIDlet to end, which brings MicroEmulator's launcher back */
	static boolean exited() {
		long end = System.currentTimeMillis() + 5000;
		while (!(MIDletBridge.getCurrentMIDlet() instanceof Launcher) && System.currentTimeMillis() < end) sleep(50);
		return MIDletBridge.getCurrentMIDlet() instanceof Launcher;
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable screen() {
		return display().getCurrent();
	}

	/** waits up to 10 s for the screen with this title */
	static Displayable waitFor(String title) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			Displayable d = screen();
			// The screen is null while a start is in progress, and that case is skipped.
			if (d != null && title.equals(d.getTitle())) return d;
			sleep(50);
		}
		throw new AssertionError("expected screen " + title + " but was " + (screen() == null ? null : screen().getTitle()));
	}

	static void sleep(long ms) {
		try { Thread.sleep(ms); } catch (InterruptedException e) { throw new RuntimeException(e); }
	}

	static String[] entries() {
		// This only works on a Choice screen. On a form it throws ClassCastException.
		Choice list = (Choice) screen();
		String[] s = new String[list.size()];
		for (int i = 0; i < s.length; i++) s[i] = list.getString(i);
		return s;
	}

	/** picks the list entry with this text and presses FIRE */
	static void choose(String entry) {
		String[] s = entries();
		for (int i = 0; i < s.length; i++) {
			if (s[i].equals(entry)) {
				((Choice) screen()).setSelectedIndex(i, true);
				display().keyPressed(FIRE);
				display().keyReleased(FIRE);
				return;
			}
		}
		throw new AssertionError("no entry " + entry + " on " + screen().getTitle());
	}

	/** fires the soft command with this label on the current screen */
	static void command(String label) {
		Vector ui = display().getCurrentUI().getCommandsUI();
		for (int i = 0; i < ui.size(); i++) {
			Command c = ((CommandUI) ui.elementAt(i)).getCommand();
			if (c.getLabel().equals(label)) {
				// The command goes to the current screen, as a soft key would deliver it.
				display().commandAction(c, screen());
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + screen().getTitle());
	}

	/** the labels and texts of the current form's string items, each closed by '|' */
	static String text() {
		Form f = (Form) screen();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < f.size(); i++) {
			if (f.get(i) instanceof StringItem) {
				StringItem si = (StringItem) f.get(i);
				// A null label adds nothing. Label and text join with no gap: "Для отзывов" and
				// "+380000000001" give "Для отзывов+380000000001|".
				sb.append(si.getLabel() == null ? "" : si.getLabel()).append(si.getText()).append('|');
			}
		}
		return sb.toString();
	}

	/**
	 * Fires the default command of the form's item at this index as FIRE on it would (MicroEmulator
	 * gives a StringItem no focus), and returns the URL that the MIDlet asked the device to handle.
	 */
	static String fireItem(int index) throws Exception {
		// Cleared first, so the result can only be the URL raised by this select.
		requests.removeAllElements();
		// setAccessible lets the call reach select whatever its access on Item.
		Method select = Item.class.getDeclaredMethod("select");
		select.setAccessible(true);
		select.invoke(((Form) screen()).get(index));
		long end = System.currentTimeMillis() + 5000;
		while (requests.isEmpty() && System.currentTimeMillis() < end) sleep(50);
		// Null when no URL arrives within 5 s.
		return requests.isEmpty() ? null : (String) requests.firstElement();
	}
}
