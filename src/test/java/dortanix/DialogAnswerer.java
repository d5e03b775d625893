/*
 * A test agent that watches AWT window events. When a JDialog opens, it searches the dialog's
 * component tree for a JOptionPane, prints its message with a [dialog] prefix and disposes of the
 * dialog on the event thread, so a program under test runs on without anyone clicking. agentOption
 * packs the class files into a jar whose manifest names this class as Premain-Class, and returns
 * the matching -javaagent option.
 */
package dortanix;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * A Java agent for tests: each option pane dialog a program opens is printed as
 * "[dialog] message" and closed, as a user reading it would.
 */
public class DialogAnswerer {
	public static void premain(String args) {
		Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
			public void eventDispatched(AWTEvent e) {
				// Only the opening of a JDialog matters; other window events and other windows
				// pass untouched.
				if (e.getID() != WindowEvent.WINDOW_OPENED || !(e.getSource() instanceof JDialog)) return;
				final JDialog d = (JDialog) e.getSource();
				JOptionPane pane = find(d);
				if (pane != null) System.out.println("[dialog] " + pane.getMessage());
				// Dialogs without an option pane are closed too, just without a printed line;
				// disposal is posted to run later rather than done inside the listener.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						d.dispose();
					}
				});
			}
		}, AWTEvent.WINDOW_EVENT_MASK);
	}

	/**
	 * A depth-first search that returns the first JOptionPane met, or null when the tree has none.
	 */
	static JOptionPane find(Component c) {
		if (c instanceof JOptionPane) return (JOptionPane) c;
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				JOptionPane p = find(child);
				if (p != null) return p;
			}
		}
		return null;
	}

	/** Writes the agent's jar into dir and returns the -javaagent option for it. */
	public static String agentOption(File dir) throws Exception {
		File jar = new File(dir, "answerer.jar");
		Manifest m = new Manifest();
		m.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		m.getMainAttributes().putValue("Premain-Class", DialogAnswerer.class.getName());
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), m);
		// The listener and its Runnable compile to the anonymous classes $1 and $1$1, so they go
		// into the jar too and the agent works in a JVM whose class path lacks the test classes.
		for (String name : new String[] { "DialogAnswerer.class", "DialogAnswerer$1.class", "DialogAnswerer$1$1.class" }) {
			out.putNextEntry(new JarEntry("dortanix/" + name));
			// Each class file is read from the file system through its resource URL, so the
			// classes must sit in a folder, not inside a jar.
			out.write(java.nio.file.Files.readAllBytes(new File(DialogAnswerer.class.getResource(name).toURI()).toPath()));
		}
		out.close();
		return "-javaagent:" + jar.getAbsolutePath();
	}
}
