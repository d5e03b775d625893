/*
 * Tests for the Swing library classes, driven in this JVM. List, table and tree models and the
 * filter and sort wrappers are checked by the events and contents they show after flush() has
 * drained the event thread. Dialogs that block until answered (GlassOptionPane,
 * JOptionPaneExtended) are opened on an executor thread, while the test polls for their components
 * with find() and clicks them on the event thread. drop() feeds a synthetic drop event to
 * DragAndDropHandler and records the accepted action in the shared static accepted array. Other
 * tests cover the virtual tree's background loading, the tabbed and fade panels, list UI arrows,
 * expand panels, the glass dialog's blocking count and small helpers.
 */
package utils.swing;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.Test;

import utils.swing.components.CleanTabbedPanel;
import utils.swing.components.FadePanel;
import utils.swing.components.virtualtree.VirtualTree;
import utils.swing.components.virtualtree.VirtualTreeInterface;
import utils.swing.components.virtualtree.VirtualTreeNode;
import utils.swing.dnd.DragAndDropHandler;
import utils.swing.dnd.FileDropListener;
import utils.swing.dnd.TextDropListener;
import utils.swing.filefilter.ExtensionFileFilter;
import utils.swing.glassdialog.GlassOptionPane;
import utils.swing.simplelist.SimpleList;
import utils.swing.simplelist.jlist.SimpleListModel;
import utils.swing.simplelist.jtable.SimpleTableModel;
import utils.swing.simplelist.jtable.TableStructure;
import utils.swing.simplelist.jtree.SimpleTreeModel;
import utils.swing.simplelist.wrapper.SortWrapper;
import utils.swing.simplelist.wrapper.filter.FilterWrapper;

/** The Swing library parts that the demos and forms stand on. */
public class SwingLibraryTest {

	/**
	 * invokeAndWait returns only after every event queued before this empty runnable has run,
	 * because the event queue is first in, first out. It must not be called from the event thread
	 * itself, where invokeAndWait throws.
	 */
	static void flush() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	@Test
	public void simpleListChangesReachListTableAndTreeModels() throws Exception {
		SimpleList list = new SimpleList();
		final List<String> events = new ArrayList<String>();
		new SimpleListModel(list).addListDataListener(new ListDataListener() {
			public void intervalAdded(ListDataEvent e) {
				events.add("added " + e.getIndex0() + "-" + e.getIndex1());
			}

			public void intervalRemoved(ListDataEvent e) {
				events.add("removed " + e.getIndex0() + "-" + e.getIndex1());
			}

			public void contentsChanged(ListDataEvent e) {
				events.add("changed " + e.getIndex0() + "-" + e.getIndex1());
			}
		});
		// Five adds inside one batch must reach the listener as a single "added 0-4" event rather
		// than five.
		list.startBatch();
		for (int i = 0; i < 5; i++) list.add("row " + i);
		list.endBatch();
		list.set(2, "two");
		list.remove(0);
		// After remove(0) four rows are left, so clear is reported as "removed 0-3".
		list.clear();
		flush();
		assertEquals(Arrays.asList("added 0-4", "changed 2-2", "removed 0-0", "removed 0-3"), events);
		// A clear after another removal in one batch is told as rows that are there.
		list.addAll(Arrays.asList("a", "b", "c", "d"));
		list.startBatch();
		list.remove(0);
		list.clear();
		list.endBatch();
		flush();
		// The first four entries belong to the sequence above; only the events from addAll onward
		// are compared.
		assertEquals(Arrays.asList("added 0-3", "removed 0-3"), events.subList(4, events.size()));

		SimpleList rows = new SimpleList();
		// Each row is a Point; fields x and y become columns headed "X" and "Y", so getValueAt(1,
		// 1) below reads the y of Point(3, 4), which is 4.
		TableStructure ts = TableStructure.createTableStructure(Point.class, new String[] { "x", "y" }, new String[] { "X", "Y" });
		SimpleTableModel table = new SimpleTableModel(rows, ts);
		final List<Integer> inserted = new ArrayList<Integer>();
		table.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				if (e.getType() == TableModelEvent.INSERT) inserted.add(e.getLastRow() - e.getFirstRow() + 1);
			}
		});
		rows.addAll(Arrays.asList(new Point(1, 2), new Point(3, 4)));
		flush();
		assertEquals(Arrays.asList(2), inserted);
		assertEquals(2, table.getRowCount());
		assertEquals("Y", table.getColumnName(1));
		assertEquals(4, table.getValueAt(1, 1));

		SimpleTreeModel tree = new SimpleTreeModel();
		tree.addChild(null, "a");
		tree.addChild("a", "a/b");
		// A parent that is not in the tree makes the add a no-op, so the root ends up with exactly
		// two children, a and c.
		tree.addChild("missing", "x");
		tree.addChild(null, "c");
		flush();
		TreeModel m = tree.getTreeModel();
		assertEquals(2, m.getChildCount(m.getRoot()));
		assertEquals("a/b", m.getChild(m.getChild(m.getRoot(), 0), 0).toString());
		tree.remove("a");
		// After "a" is removed, adding under "a" again must also be ignored, leaving only "c".
		tree.addChild("a", "a/b");
		flush();
		assertEquals(1, m.getChildCount(m.getRoot()));
		assertEquals("c", m.getChild(m.getRoot(), 0).toString());
	}

	@Test
	public void filterAndSortWrappersKeepOrderAndFilter() throws Exception {
		SimpleList source = new SimpleList();
		source.addAll(Arrays.asList("banana split", "Apple pie", "cherry", "apple tart"));
		FilterWrapper filter = new FilterWrapper(source);
		// Case-insensitive matching makes "apple" match both "Apple pie" and "apple tart", but not
		// "banana split".
		filter.setCaseSensitive(false);
		filter.setFilterText("apple");
		assertEquals(Arrays.asList("Apple pie", "apple tart"), filter);
		source.add("apple crumble");
		source.add(0, "apple first");
		source.add(2, "middle apple");
		// The filtered view must follow source order: inserts at index 0 and index 2 of the source
		// appear at matching positions, not appended.
		assertEquals(Arrays.asList("apple first", "middle apple", "Apple pie", "apple tart", "apple crumble"), filter);
		filter.setCaseSensitive(true);
		// With spaces read as AND and case-sensitive matching, "pie Apple" needs both words, which
		// only "Apple pie" has.
		filter.useSpaceAsAnd(true);
		filter.setFilterText("pie Apple");
		assertEquals(Arrays.asList("Apple pie"), filter);
		filter.setFilterText(null);
		assertEquals(source.size(), filter.size());

		SortWrapper sorted = new SortWrapper(source, SortWrapper.LEXICAL_COMPARATOR);
		source.add("aardvark");
		source.remove("cherry");
		List expected = new ArrayList(source);
		java.util.Collections.sort(expected);
		// Natural String order puts uppercase first, since 'A' is 65 and 'a' is 97, so "Apple pie"
		// leads ahead of "aardvark".
		assertEquals(expected, sorted);
		assertEquals("Apple pie", sorted.get(0));
	}

	@Test(timeout = 30000)
	public void virtualTreeLoadsChildrenBeforeTheyAreOpened() throws Exception {
		VirtualTreeInterface source = new VirtualTreeInterface() {
			public Object[] getChildrenOf(Object node) {
				String n = node.toString();
				// Names shorter than three characters get children in b-then-a order, yet the
				// assertions expect a before b, so the tree must order the children it loads;
				// names of three characters are leaves.
				return n.length() < 3 ? new Object[] { n + "b", n + "a" } : new Object[0];
			}
		};
		final VirtualTree tree = new VirtualTree(source, new VirtualTreeNode[] { new VirtualTreeNode("A"), new VirtualTreeNode("B") });
		final VirtualTreeNode root = (VirtualTreeNode) tree.getModel().getRoot();
		final VirtualTreeNode a = (VirtualTreeNode) root.getChildAt(0);
		// The node is already marked as updating before connected() starts any loading.
		assertTrue(a.isUpdating());
		tree.connected();
		while (a.isUpdating()) Thread.sleep(20);
		flush();
		assertEquals("Aa", a.getChildAt(0).toString());
		final VirtualTreeNode aa = (VirtualTreeNode) a.getChildAt(0);
		// Grandchildren start out pending too; expanding "A" on the event thread must bring in the
		// children of "Aa" before "Aa" itself is opened.
		assertTrue(aa.isUpdating());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				tree.getRootComponent().expandPath(new TreePath(new Object[] { root, a }));
			}
		});
		while (aa.isUpdating()) Thread.sleep(20);
		assertEquals(Arrays.asList("Aaa", "Aab"), Arrays.asList(aa.getChildAt(0).toString(), aa.getChildAt(1).toString()));
	}

	/** A drop on a component, of the given data, as the drag and drop system delivers it. */
	static void drop(DragAndDropHandler handler, final Transferable data, final int sourceActions) {
		// A real component with a DropTarget is needed only to obtain a DropTargetContext for the
		// event.
		JPanel target = new JPanel();
		DropTarget dt = new DropTarget(target, handler);
		// The anonymous event stands in for the drag system: it serves the given Transferable and
		// its flavors, records the accepted action and ignores completion.
		handler.drop(new DropTargetDropEvent(dt.getDropTargetContext(), new Point(1, 1), DnDConstants.ACTION_COPY, sourceActions) {
			public DataFlavor[] getCurrentDataFlavors() {
				return data.getTransferDataFlavors();
			}

			public Transferable getTransferable() {
				return data;
			}

			// The action is stored in the static accepted array so the caller can read back which
			// action the handler chose.
			public void acceptDrop(int action) {
				accepted[0] = action;
			}

			public void dropComplete(boolean success) {
			}
		});
	}

	/**
	 * Starts at -1 and is never reset, so each assertion reads the action from the most recent
	 * drop.
	 */
	static int[] accepted = { -1 };

	@Test
	public void dragAndDropHandsFilesAndTextToItsListeners() throws Exception {
		final List<Object> got = new ArrayList<Object>();
		DragAndDropHandler handler = new DragAndDropHandler(new FileDropListener() {
			public void filesDropped(File[] files) {
				got.add(Arrays.asList(files));
			}
		}, new TextDropListener() {
			public void textDropped(String text) {
				got.add(text);
			}
		});
		final List<File> files = Arrays.asList(new File("/tmp/a.txt"), new File("/tmp/b.png"));
		drop(handler, new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor f) {
				return f.equals(DataFlavor.javaFileListFlavor);
			}

			public Object getTransferData(DataFlavor f) {
				return files;
			}
		}, DnDConstants.ACTION_COPY);
		// A file list offered only as COPY must be accepted as COPY.
		assertEquals(DnDConstants.ACTION_COPY, accepted[0]);
		drop(handler, new StringSelection("dropped text"), DnDConstants.ACTION_COPY_OR_MOVE | DnDConstants.ACTION_LINK);
		// For plain text offered as copy, move or link, the handler must choose LINK.
		assertEquals(DnDConstants.ACTION_LINK, accepted[0]);
		assertEquals(Arrays.asList(files, "dropped text"), got);
	}

	/**
	 * Searches depth first in component order and returns the first match, or null. A non-null
	 * text is compared through a cast to AbstractButton, so it only suits button types; a null
	 * text matches any component of the type.
	 */
	public static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test(timeout = 30000)
	public void glassOptionPaneReturnsTheTextOrNullOnCancel() throws Exception {
		utils.swing.customlaf.SimpleHelpLiquidLnfFrame.setLnf();
		final JFrame frame = new JFrame();
		frame.setSize(500, 400);
		frame.setVisible(true);
		for (final String press : new String[] { "Rename", "Cancel" }) {
			// showInputDialog blocks until a button is pressed, so it runs on its own thread while
			// this thread polls every 50 ms for the button to appear in the layered pane.
			Future<String> answer = Executors.newSingleThreadExecutor().submit(new Callable<String>() {
				public String call() {
					return GlassOptionPane.showInputDialog(frame, "New name:", "Rename", null, "Rename", "old");
				}
			});
			JButton button = null;
			while (button == null) {
				Thread.sleep(50);
				button = find(frame.getLayeredPane(), JButton.class, press);
			}
			final JButton b = button;
			// The field edit and the click run on the event thread; the field must still hold the
			// initial "old" before it is changed.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					JTextField field = find(frame.getLayeredPane(), JTextField.class, null);
					assertEquals("old", field.getText());
					field.setText("new name");
					b.doClick();
				}
			});
			// "Rename" must return the typed text, while "Cancel" must return null even though the
			// field was edited.
			assertEquals(press.equals("Rename") ? "new name" : null, answer.get());
		}
		frame.dispose();
	}

	@Test
	public void cleanTabbedPanelAndFadePanelSwitchContent() throws Exception {
		final CleanTabbedPanel tabs = new CleanTabbedPanel(true);
		final JPanel one = new JPanel(), two = new JPanel();
		tabs.addTab(null, one);
		tabs.addTab(null, two);
		final JPanel[] told = { null };
		tabs.addTabChangeListener(new CleanTabbedPanel.TabChangeListener() {
			public void notifyTabChange(JPanel contentPanel) {
				told[0] = contentPanel;
			}
		});
		assertSame(one, tabs.getSelectedTab());
		// The second child of the root component holds one button per tab, in tab order; the click
		// event is made by hand and passed straight to mouseClicked.
		Container buttons = (Container) ((Container) tabs.getRootComponent()).getComponent(1);
		Component second = buttons.getComponent(1);
		tabs.mouseClicked(new MouseEvent(second, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		assertSame(two, tabs.getSelectedTab());
		assertSame(two, told[0]);
		assertEquals(2, tabs.getTabCount());
		// After a tab goes, the selection stays on its tab, and a tab added later is shown by its click.
		JPanel three = new JPanel(), four = new JPanel();
		tabs.addTab(null, three);
		tabs.mouseClicked(new MouseEvent(buttons.getComponent(2), MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		// Removing tab 1 while tab three is selected must keep three selected. The buttons are
		// then one and three, so after four is added, index 2 is four's button.
		tabs.removeTab(1);
		assertSame(three, tabs.getSelectedTab());
		tabs.addTab(null, four);
		tabs.mouseClicked(new MouseEvent(buttons.getComponent(2), MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		assertSame(four, tabs.getSelectedTab());
		assertTrue(four.isVisible() && !three.isVisible());

		// FadePanel swaps content through a timed fade, so the new panel is polled for for up to
		// three seconds rather than expected at once.
		FadePanel fade = new FadePanel(100);
		fade.setSize(200, 100);
		JPanel first = new JPanel(), next = new JPanel();
		first.setPreferredSize(new java.awt.Dimension(50, 50));
		next.setPreferredSize(new java.awt.Dimension(100, 100));
		fade.setContentComponent(first);
		assertTrue(Arrays.asList(fade.getComponents()).contains(first));
		fade.setContentComponent(next);
		long until = System.currentTimeMillis() + 3000;
		while (!Arrays.asList(fade.getComponents()).contains(next) && System.currentTimeMillis() < until) Thread.sleep(20);
		assertTrue(Arrays.asList(fade.getComponents()).contains(next));
		// Unpainted, the timer ticks past the last step; the size stops at the new content's.
		Thread.sleep(500);
		assertEquals(new java.awt.Dimension(100, 100), next.getPreferredSize());
	}

	@Test
	public void smallHelpersDoTheirJobs() throws Exception {
		ExtensionFileFilter png = new ExtensionFileFilter() {
			{
				addExtension("png");
				addExtension("png");
			}

			public String getDefaultExtension() {
				return "png";
			}

			public String getDescription() {
				return "PNG";
			}
		};
		assertEquals(1, png.strings.size());
		// Matching is case-sensitive ("a.PNG" is refused), and /tmp passes as a directory.
		assertTrue(png.accept(new File("a.png")) && !png.accept(new File("a.PNG")) && png.accept(new File("/tmp")));
		assertEquals("shot.png", png.addExtensionToPath("shot"));
		// A path that already ends in the extension is returned unchanged.
		assertEquals("x.png", png.addExtensionToPath("x.png"));

		JTextArea area = new JTextArea();
		TextFieldPrintStream out = new TextFieldPrintStream(area, "header\n");
		out.println("first line");
		out.print("second");
		// Text reaches the area only after a delay and through the event thread, hence the sleep
		// followed by flush().
		Thread.sleep(400);
		flush();
		assertEquals("first line\nsecond", area.getText());

		BufferedImage img = new BufferedImage(101, 51, BufferedImage.TYPE_INT_RGB);
		// Paints the values 0 and 10 into a 100 by 50 box; the top-left corner must keep the
		// background colour and the lower-right must be drawn over.
		new MiniStatGraph(Color.WHITE, Color.BLUE, 10).paint(img.getGraphics(), new double[] { 0, 10 }, 0, 0, 100, 50);
		assertEquals(Color.WHITE.getRGB(), img.getRGB(5, 2));
		assertNotEquals(Color.WHITE.getRGB(), img.getRGB(95, 45));
	}

	@Test(timeout = 30000)
	public void passwordDialogGivesTheTypedPassword() throws Exception {
		Future<String> answer = Executors.newSingleThreadExecutor().submit(new Callable<String>() {
			public String call() {
				return JOptionPaneExtended.showPasswordDialog(null, "Log in", "Password:");
			}
		});
		JDialog dialog = null;
		// Polls every open window until a showing JDialog that holds a password field turns up.
		while (dialog == null) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && find((Container) w, JPasswordField.class, null) != null) dialog = (JDialog) w;
		}
		final JDialog d = dialog;
		// The option pane clears its value when its shown event comes, which may follow isShowing.
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				find(d.getContentPane(), JPasswordField.class, null).setText("s3cret");
				// The OK button is found by the look and feel's own label for it, so the search
				// does not depend on a fixed English text.
				find(d.getContentPane(), JButton.class, javax.swing.UIManager.getString("OptionPane.okButtonText")).doClick();
			}
		});
		assertEquals("s3cret", answer.get());
	}

	/**
	 * A minimal AbstractListUI holding "a", "b" and "c", with no icons; arrows() reports whether
	 * the up and down buttons are enabled.
	 */
	static class Rows extends utils.swing.components.listui.AbstractListUI {
		Rows() {
			super(null, new Object[] { "a", "b", "c" }, true, false);
		}

		protected javax.swing.ImageIcon getAddIcon() {
			return null;
		}

		protected javax.swing.ImageIcon getDeleteIcon() {
			return null;
		}

		protected javax.swing.ImageIcon getUpIcon() {
			return null;
		}

		protected javax.swing.ImageIcon getDownIcon() {
			return null;
		}

		protected Object getNewObject() {
			return "new";
		}

		protected javax.swing.Icon getIconForObject(Object obj) {
			return null;
		}

		protected void listChanged() {
		}

		String arrows() {
			return upButton.isEnabled() + " " + downButton.isEnabled();
		}
	}

	@Test
	public void listUiArrowsFollowTheSelectedRow() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Rows rows = new Rows();
				rows.getList().setSelectedIndex(0);
				// On the first row up must be off and down on; on the middle row both are on.
				assertEquals("false true", rows.arrows());
				rows.getList().setSelectedIndex(1);
				assertEquals("true true", rows.arrows());
				// The selection changes while the component is disabled; re-enabling must
				// recompute the arrows for row 0 instead of restoring the earlier state.
				rows.setEnabled(false);
				rows.getList().setSelectedIndex(0);
				rows.setEnabled(true);
				assertEquals("false true", rows.arrows());
			}
		});
	}

	@Test
	public void expandContainerGivesBackNestedContentAndDisablesIt() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				javax.swing.ImageIcon icon = new javax.swing.ImageIcon(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB));
				JPanel inner = new JPanel(), outer = new JPanel(), content = new JPanel();
				utils.swing.expand.ExpandPanel nested = new utils.swing.expand.ExpandPanel(inner, icon);
				outer.add(nested);
				utils.swing.expand.ExpandPanel panel = new utils.swing.expand.ExpandPanel(outer, icon);
				content.add(panel);
				utils.swing.expand.ExpandContainer container = new utils.swing.expand.ExpandContainer(content, icon);
				// Expanding the outer panel and then the nested one, followed by a single unexpand
				// on the container, must return each content panel to its own ExpandPanel.
				panel.expand();
				nested.expand();
				container.unexpand();
				assertSame(panel, outer.getParent());
				assertSame(nested, inner.getParent());
				container.setEnabled(false);
				// Disabling the container must also disable the content it wraps.
				assertFalse(content.isEnabled());
			}
		});
	}

	@Test(timeout = 30000)
	public void modalGlassDialogShownTwiceStopsBlockingKeysOnceHidden() throws Exception {
		utils.swing.customlaf.SimpleHelpLiquidLnfFrame.setLnf();
		final JFrame frame = new JFrame();
		frame.setSize(400, 300);
		frame.setVisible(true);
		final utils.swing.glassdialog.GlassDialog d = new utils.swing.glassdialog.GlassDialog(frame, 200, 100, true, true, false);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Showing the modal dialog twice and hiding it once must bring the private
				// blockCount, read by reflection, back to 0.
				d.setVisible(true, false);
				d.setVisible(true, false);
				d.setVisible(false);
			}
		});
		java.lang.reflect.Field blocks = utils.swing.glassdialog.GlassDialog.class.getDeclaredField("blockCount");
		blocks.setAccessible(true);
		assertEquals(0, blocks.get(d));
		frame.dispose();
	}
}
