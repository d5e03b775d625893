/*
 * Tests the custom look and feel that SimpleHelpLiquidLnfFrame.setLnf installs once before all
 * tests. Each mapped Swing component must get its SH UI class and paint offscreen, and button
 * colours and segment positions must follow client properties. The paint helper sizes, lays out
 * and draws a component into an image on the event dispatch thread, without showing it. The last
 * test forks fresh JVMs through MainRunner to run ShowFrame, so each frame class installs its look
 * and feel in a clean process.
 */
package utils.swing.customlaf;

import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.Test;

import utils.MainRunner;
import utils.swing.seaglass.SeaGlassButtonBar;

/** The custom look and feel on the Liquid stand-in, and the system and SeaGlass frames. */
public class LookAndFeelTest {
	@BeforeClass
	public static void install() {
		// Runs once before any test. Every UIManager.getUI check below depends on this
		// installation.
		SimpleHelpLiquidLnfFrame.setLnf();
	}

	static BufferedImage paint(final Component c, final int w, final int h) throws Exception {
		final BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				c.setSize(w, h);
				c.doLayout();
				// Drawing into the image's Graphics needs no visible window.
				c.paint(img.getGraphics());
			}
		});
		return img;
	}

	@Test
	public void everyMappedComponentGetsItsUiAndPaints() throws Exception {
		assertTrue(UIManager.getLookAndFeel() instanceof SimpleHelpLiquidLnf);
		JComponent[] components = { new JButton("b"), new JToggleButton("t"), new JCheckBox("c"), new JRadioButton("r"),
				new JComboBox(new String[] { "one" }), new JTextField("text"), new JTabbedPane(), new JSplitPane(), new JSlider(),
				new JList(new String[] { "l" }), new JScrollPane(new JTable(2, 2)), new JSeparator(), new JMenuBar(), new JMenuItem("m") };
		// Matched to components by index. The null for the text field skips its class check.
		Class[] uis = { SHButtonUI.class, SHToggleButtonUI.class, SHCheckBoxUI.class, SHRadioButtonUI.class, SHComboBoxUI.class, null,
				SHTabbedPaneUI.class, SHSplitPaneUI.class, SHSliderUI.class, SHListUI.class, SHScrollPaneUI.class, SHSeparatorUI.class,
				SHMenuBarUI.class, SHMenuItemUI.class };
		JPanel panel = new JPanel();
		for (int i = 0; i < components.length; i++) {
			if (uis[i] != null) assertEquals(uis[i], UIManager.getUI(components[i]).getClass());
			panel.add(components[i]);
		}
		((JTabbedPane) components[6]).addTab("tab", new JPanel());
		JTable table = (JTable) ((JScrollPane) components[10]).getViewport().getView();
		// The table header is reached through the scroll pane's viewport view, because the table
		// itself is not in the list.
		assertEquals(SHTableHeaderUI.class, table.getTableHeader().getUI().getClass());
		JMenuBar bar = (JMenuBar) components[12];
		JMenu menu = new JMenu("menu");
		JCheckBoxMenuItem check = new JCheckBoxMenuItem("check", true);
		menu.add(check);
		bar.add(menu);
		assertNotNull(check.getUI());
		JDesktopPane desktop = new JDesktopPane();
		JInternalFrame inner = new JInternalFrame("inner");
		assertEquals(SHInternalFrameUI.class, inner.getUI().getClass());
		inner.setBounds(0, 0, 150, 100);
		inner.setVisible(true);
		desktop.add(inner);
		panel.add(desktop);
		JFrame frame = new JFrame();
		frame.setJMenuBar(bar);
		frame.getContentPane().add(panel, BorderLayout.CENTER);
		// Painting the whole root pane only has to finish without an exception. No pixels are
		// checked here.
		paint(frame.getRootPane(), 800, 400);
		paint(check, 100, 20);
		// The text field's skinned border leaves its text showing.
		BufferedImage field = paint(new JTextField("WWWW"), 100, 24);
		// Counts pixels with red below 100 in the area x 8 to 59, y 6 to 17 (52 by 12, 624
		// pixels). More than 20 shows that the text is drawn and not covered by the border.
		int dark = 0;
		for (int x = 8; x < 60; x++)
			for (int y = 6; y < 18; y++) if (new Color(field.getRGB(x, y)).getRed() < 100) dark++;
		assertTrue(dark > 20);
		((SHInternalFrameUI) inner.getUI()).setDecorated(false);
		// Without decoration, the frame UI has no north pane.
		assertNull(((SHInternalFrameUI) inner.getUI()).getNorthPane());
	}

	@Test
	public void buttonsTakeTheirSkinFromTheirClientProperties() throws Exception {
		JButton plain = new JButton(), red = new JButton(), blue = new JButton();
		SHButtonUI.makeButtonRed(red);
		SHButtonUI.makeButtonBlue(blue);
		// Samples the pixel at (30, 20), low in the middle of each 60 by 24 button.
		int p = paint(plain, 60, 24).getRGB(30, 20), r = paint(red, 60, 24).getRGB(30, 20), b = paint(blue, 60, 24).getRGB(30, 20);
		Color cp = new Color(p), cr = new Color(r), cb = new Color(b);
		// A red button must be more red than blue, and a plain one not.
		assertTrue(cr + " " + cp, cr.getRed() > cr.getBlue() && cp.getRed() <= cp.getBlue());
		assertTrue(cb.toString(), cb.getBlue() > cb.getRed());

		JButton a = new JButton("a"), m = new JButton("m"), z = new JButton("z");
		// With true, the group marks the first button TOP and the middle one MIDDLE.
		SegmentedButtonGroup.createSegmentedButtonGroup(true, a, m, z);
		assertEquals(SHButtonUI.KEY_SEGMENTED_TOP, a.getClientProperty(SHButtonUI.PROPERTY_SEGMENTED));
		assertEquals(SHButtonUI.KEY_SEGMENTED_MIDDLE, m.getClientProperty(SHButtonUI.PROPERTY_SEGMENTED));
		// Regrouping with false overwrites z's earlier value, since it is now the last of a
		// horizontal pair.
		SegmentedButtonGroup.createSegmentedButtonGroup(false, a, z);
		assertEquals(SHButtonUI.KEY_SEGMENTED_RIGHT, z.getClientProperty(SHButtonUI.PROPERTY_SEGMENTED));
		paint(a, 60, 24);

		SeaGlassButtonBar bar = new SeaGlassButtonBar();
		// The bar sets JButton.segmentPosition to first, middle or last in the order the buttons
		// are added.
		bar.addButton(a);
		bar.addButton(m);
		bar.addButton(z);
		assertEquals("first middle last", a.getClientProperty("JButton.segmentPosition") + " " + m.getClientProperty("JButton.segmentPosition") + " "
				+ z.getClientProperty("JButton.segmentPosition"));
	}

	/** Shows a frame of the class given, and prints the look and feel then in use. */
	public static class ShowFrame {
		public static void main(String[] args) throws Exception {
			// args[0] must name a JFrame class with a public no-argument constructor.
			JFrame f = (JFrame) Class.forName(args[0]).newInstance();
			f.setSize(200, 100);
			f.setVisible(true);
			// The forked test looks for this line in the output. System.exit ends the process,
			// which the visible frame would otherwise keep alive.
			System.out.println("shown " + f.isShowing() + " " + UIManager.getLookAndFeel().getClass().getName() + " " + UIManager.getUI(new JButton()).getClass().getName());
			System.exit(0);
		}
	}

	@Test(timeout = 60000)
	public void systemAndSeaGlassFramesInstallTheirLookAndFeel() throws Exception {
		java.io.File dir = new java.io.File(System.getProperty("java.io.tmpdir"));
		MainRunner.Result r = MainRunner.fork(dir, 30, new ArrayList<String>(), new HashMap<String, String>(), ShowFrame.class.getName(), "utils.swing.lnf.PlafFrame");
		// The system frame must leave the platform's system look and feel installed.
		assertTrue(r.out, r.out.contains("shown true " + UIManager.getSystemLookAndFeelClassName()));
		r = MainRunner.fork(dir, 30, new ArrayList<String>(), new HashMap<String, String>(), ShowFrame.class.getName(), "utils.swing.lnf.SeaGlassLnfFrame");
		// SeaGlass needs JDK classes this JDK no longer has: the frame keeps the default look and feel.
		assertTrue(r.out, r.out.contains("Look and feel com.seaglasslookandfeel.SeaGlassLookAndFeel not available"));
		// (?s) lets .* cross line breaks. Any look and feel name may appear, but buttons must use
		// Metal's UI.
		assertTrue(r.out, r.out.matches("(?s).*shown true \\S+ javax.swing.plaf.metal.MetalButtonUI.*"));
	}
}
