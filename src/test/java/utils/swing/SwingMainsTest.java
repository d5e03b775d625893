package utils.swing;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import org.junit.Test;

import utils.MainRunner;
import utils.swing.glassdialog.GlassDialog;

/**
 * The Swing demos, each run as its README line says (under a display, from demo/run): each opens
 * its window and runs without an error for some seconds.
 */
public class SwingMainsTest {
	static final File RUN = new File("demo/run").getAbsoluteFile();

	static String run(String mainClass, String... jvmOptions) throws Exception {
		List<String> opts = new ArrayList<String>(Arrays.asList(jvmOptions));
		MainRunner.Result r = MainRunner.fork(RUN, 6, opts, new HashMap<String, String>(), mainClass);
		assertFalse(mainClass + ":\n" + r.out, r.out.matches("(?s).*(Exception|Error)\\b.*"));
		assertTrue(mainClass + " ended with " + r.exit + ":\n" + r.out, r.exit == null || r.exit == 0);
		return r.out;
	}

	@Test(timeout = 300000)
	public void everyDemoRunsWithoutAnError() throws Exception {
		for (String main : new String[] { "utils.swing.borders.ImprovedRoundRectBorder", "utils.swing.components.FadePanel",
				"utils.swing.components.JEditableLabel", "utils.swing.components.switches.steelcheckbox.CheckBoxTest",
				"utils.swing.components.virtualtree.VirtualTree", "utils.swing.simplelist.jlist.JListTester",
				"utils.swing.simplelist.jtree.JTreeTester", "utils.swing.simplelist.wrapper.SortTester",
				"utils.swing.simplelist.wrapper.filter.FilterTester", "utils.swing.icons.FadeIcon", "utils.swing.icons.SwishyIcon",
				"utils.swing.layout.HierarchyPanel", "utils.swing.customlaf.SimpleHelpLiquidLnfFrame" })
			run(main);
		// The glass dialog demo, looked at while its dialog shows: drawn at once, its title bar apart.
		MainRunner.Result r = MainRunner.fork(RUN, 30, new ArrayList<String>(), new HashMap<String, String>(), ShownGlassDialog.class.getName());
		assertFalse(r.out, r.out.matches("(?s).*(Exception|Error)\\b.*"));
		assertTrue(r.out, r.out.endsWith("Making glass dialog visible\ncontent 9, title bar true, painted true\n"));
		// The demo hides its dialog after six seconds, from the thread that showed it.
		r = MainRunner.fork(RUN, 12, new ArrayList<String>(), new HashMap<String, String>(), "utils.swing.glassdialog.GlassDialog");
		assertEquals(r.out, 2, r.out.split("Making glass dialog visible", -1).length - 1);
		run("utils.swing.simplelist.jtable.JTableTester", "--add-opens", "java.base/java.lang=ALL-UNNAMED");
		run("utils.swing.simplelist.jtable.TableStructure", "--add-opens", "java.base/java.lang=ALL-UNNAMED");
	}

	/** Runs the GlassDialog demo; once its dialog shows, says what the screen holds at its first cell. */
	public static class ShownGlassDialog {
		public static void main(final String[] args) throws Exception {
			new Thread() {
				public void run() {
					try {
						GlassDialog.main(args);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
			while (GlassDialog.currentlyShowingGlassDialog == null) Thread.sleep(50);
			Thread.sleep(1000);
			Container content = GlassDialog.currentlyShowingGlassDialog.getContentPane();
			Component first = content.getComponent(0);
			Point p = new Point(first.getWidth() / 2, first.getHeight() / 2);
			SwingUtilities.convertPointToScreen(p, first);
			JInternalFrame f = (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, content);
			System.out.println("content " + content.getComponentCount() + ", title bar " + (((BasicInternalFrameUI) f.getUI()).getNorthPane() != null)
					+ ", painted " + new Robot().getPixelColor(p.x, p.y).equals(first.getBackground()));
			System.exit(0);
		}
	}

	@Test(timeout = 60000)
	public void trayNotifierSaysWhenThereIsNoTray() throws Exception {
		// Without a tray the probe prints its stack trace and the size is null; then the demo says so.
		MainRunner.Result r = MainRunner.fork(RUN, 20, new ArrayList<String>(), new HashMap<String, String>(), "utils.swing.systemtray.TrayNotifier");
		assertTrue(r.out, r.out.contains("\nnull\n") && r.out.endsWith("This desktop has no system tray\n"));
		assertEquals(Integer.valueOf(0), r.exit);
	}

	@Test(timeout = 60000)
	public void imageMungerWritesTheComposedIcons() throws Exception {
		File out = new File("/Users/sampleuser/Desktop/Download.png");
		out.getParentFile().mkdirs();
		out.delete();
		run("dortanix.ImageMunger");
		java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(out);
		// the globe, five spaced play icons and the desktop, side by side with gaps of 2
		assertEquals(48 + 5 * (52 + 16) + 48 + 6 * 2, img.getWidth());
		assertEquals(48, img.getHeight());
	}

	@Test(timeout = 60000)
	public void shImageLoaderLoadsItsImage() throws Exception {
		assertEquals("", run("utils.swing.customlaf.SHImageLoader"));
	}
}
