/*
 * Overlays a translucent desktop pane that holds one internal frame on a window's layered pane, so
 * the dialog floats over the window's content. setVisible adds or removes that pane in the modal
 * layer and keeps the static record of the single showing dialog. For modal dialogs it also
 * installs a key dispatcher that swallows keystrokes aimed at the rest of the window. A blocking
 * modal show returns only once the dialog is hidden: on the event thread it runs its own event
 * loop, and elsewhere it waits on a monitor that hiding notifies. Callers add content and call
 * init, or pass makeVisible to the constructor, before showing.
 */
package utils.swing.glassdialog;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.KeyEventDispatcher;
import java.awt.MenuComponent;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.FocusManager;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import utils.swing.customlaf.SHInternalFrameUI;
import utils.swing.customlaf.SimpleHelpLiquidLnfFrame;

/**
 * Renders a partially transparent JDialog-like internal frame in the modal layer on top of the
 * window's content, so the content beneath stays visible while input to it is blocked.
 *
 */
public class GlassDialog
{
	/**
	 * Guards the check and hand-over of currentlyShowingGlassDialog when a dialog is shown or
	 * hidden.
	 */
	static public Object glass_LOCK = new Object();
	/**
	 * The dialog most recently shown and not yet hidden; showing a different one hides this one
	 * first.
	 */
	static public GlassDialog currentlyShowingGlassDialog = null;
	protected RootPaneContainer src_rootPane = null;
	private boolean modal = false;
	private boolean centerOnScreen = true;
	private boolean keepCentered = true;
	private String dialogTitle = "";
	protected JDesktopPane	desktopPane;
	protected JInternalFrame internalFrame;
	private JComponent focusComponent = null;

	// glass pane needs a rootpane, so we can get a layered pane, so we can display the desktop
	public GlassDialog(RootPaneContainer rootPane, int w, int h, boolean modal, boolean makeVisible, final boolean tint)
	{
			src_rootPane = rootPane;
			this.modal = modal;
			if (rootPane instanceof Component)
			{
				rootPane.getContentPane().addComponentListener(new ResizeListener());
			}
			desktopPane = new JDesktopPane()
			{
				@Override
				public boolean isOpaque() { return tint; }

				@Override
				public void paint(Graphics g)
				{
					// The content's own buffered paint disposes the buffer's graphics this pane may
					// have been handed, so this pane paints on a copy.
					Graphics own = g.create();
					// Draws the window's content first so it shows through the tint and around the
					// frame, then draws the pane and frame on top.
					src_rootPane.getContentPane().paint(g);
			    	super.paint(own);
			    	own.dispose();
				}
			};
			if (tint)
			{
				desktopPane.setOpaque(true);
				// Grey with alpha 30 of 255, a faint dimming over the content.
				desktopPane.setBackground(new Color(100,100,100,30));
			}
			else
			{
				desktopPane.setOpaque(false);
			}

			if (modal)
			{
				// A registered mouse listener makes this pane the target of mouse events over its
				// area, so clicks stop here instead of reaching the content below.
				desktopPane.addMouseListener(blockMouse);
			}
			// The frame's UI must be SHInternalFrameUI, as the next cast requires; any other UI
			// throws ClassCastException.
			internalFrame = new JInternalFrame();
			((SHInternalFrameUI)internalFrame.getUI()).setDecorated(showDecoration());
			internalFrame.setBounds(0,0,w,h);

			if (makeVisible)
			{
				// Only adds the frame to the desktop pane; the pane itself reaches the window when
				// setVisible is called.
				init(false);
			}

	}
	public void repaint()	{ internalFrame.repaint(); }

	public void setFocusComponent(JComponent com) { focusComponent = com; }

	public void setCenterOnScreen(boolean b, boolean keepCentered) {
		centerOnScreen = b;
		this.keepCentered = keepCentered;
	}

	/**
	 * Passed to the frame UI once, in the constructor, so overriding it is the way to change
	 * decoration.
	 */
	protected boolean showDecoration()
	{
		return true;
	}
	public String getTitle()
	{
		return dialogTitle;
	}
	public void setResizeable(boolean resize)
	{
		internalFrame.setResizable(resize);
	}
	public void initAndPack(){
		init(true);
	}
	public void pack()
	{
		try
		{
			internalFrame.pack();
		}
		catch (Exception ex) { }
	}
	public int getWidth()
	{
		return internalFrame.getBounds().width;
	}
	public void setHeight(int height)
	{
		internalFrame.setSize(internalFrame.getWidth(),height);
	}
	public void setWidth(int width)
	{
		internalFrame.setSize(width,internalFrame.getHeight());
	}
	public int getHeight()
	{
		return internalFrame.getBounds().height;
	}
	public void setLocation(int x, int y)
	{
		internalFrame.setLocation(x,y);
	}
	public void setBounds(int x, int y, int w, int h)
	{
		internalFrame.setBounds(x,y,w,h);
	}
	/**
	 * With pack true, call this after adding content, since packing sizes the frame from what the
	 * content holds.
	 */
	public void init(boolean pack)
	{
		internalFrame.setClosable(false);
		internalFrame.setIconifiable(false);
		internalFrame.setFrameIcon(null);
		internalFrame.setVisible(true);
		internalFrame.setOpaque(false);
		try
		{
			internalFrame.setTitle(getTitle());
		}catch (Exception ex) { }
		desktopPane.add(internalFrame);
		try
		{
			internalFrame.setSelected(true);
		} catch (Exception ex) { }
		// attempt to pack
		if (pack)
		{
			try
			{
				internalFrame.pack();
				Rectangle r = internalFrame.getBounds();
				// The packed size is raised to at least 300 by 130, then widened by 50 and shifted
				// left 25 to keep its middle. For example, a packed 200 by 100 frame at (10, 20)
				// becomes 350 by 130, and its x of -15 is clamped to 0, giving (0, 20).
				if (r.width < 300)
					r.width = 300;
				if (r.height < 130)
					r.height = 130;
				r.x -= 25;
				r.width += 50;
				if (r.x < 0)
					r.x = 0;
				if (r.y < 0)
					r.y = 0;
				internalFrame.setBounds(r);
			}
			catch (Exception ex) { }
		}
		if (centerOnScreen)
		{
			try
			{
				updateBoundsForCenteredOnScreen();
			}
			catch (Exception ex) { }
		}
		// Replaces the content layout after packing with a single-cell grid, so one child fills
		// the frame; callers wanting several cells set their own layout afterwards, as main does.
		internalFrame.getContentPane().setLayout(new GridLayout(1,1));
	}
	protected void updateBoundsForCenteredOnScreen()
	{
		// defer to EDT
		SwingUtilities.invokeLater(new Runnable() {	public void run() {
				// Runs later on the event thread, so it sees bounds after pending layout. It also
				// sizes the desktop pane to the layered pane, which lays out no children itself;
				// without this the overlay would have no size.
				Rectangle r = internalFrame.getBounds();
				Rectangle s = src_rootPane.getContentPane().getBounds();
				// Centers within the content pane: a 450 by 450 frame in a 640 by 480 content pane
				// lands at (95, 15).
				final int wo2 = r.width/2;
				final int ho2 = r.height/2;
						// set bounds
						internalFrame.setBounds(new Rectangle(s.width/2-wo2,s.height/2-ho2, r.width,r.height));
						// make sure desktop pane is the right size too
						desktopPane.setBounds(src_rootPane.getLayeredPane().getBounds());
						((Component)src_rootPane).repaint();
					}
		});
	}
	public Container getContentPane()
	{
		return internalFrame.getContentPane();
	}
	public void setFrameIcon(Icon icon)
	{
		internalFrame.setFrameIcon(icon);
	}
	/**
	 * Tracks the desktop pane's visibility, which setVisible changes first; the blocking loops
	 * poll this to know when to stop.
	 */
	public boolean isVisible()
	{
		return desktopPane.isVisible();
	}
	/**
	 * Ignored while shown, so the modal value that started key blocking on show is still the one
	 * that ends it on hide.
	 */
	public void setModal(boolean modal)
	{
		if (!isVisible())
		{
			this.modal = modal;
		}
	}
	public void setTitle(String title)
	{
		dialogTitle  = title;
		if (internalFrame != null)
		{
			internalFrame.setTitle(title);
		}
	}
	public void mousePressed(MouseEvent e) { }

	public void mouseReleased(MouseEvent e) { }

	public void mouseClicked(MouseEvent e) { }
	public void mouseEntered(MouseEvent e) { }

	public void mouseExited(MouseEvent e) { }

	/**
	 * Set while a hide removes the pane; a setVisible call arriving meanwhile only changes the
	 * pane's visibility and returns early.
	 */
	boolean ignoreVis = false;

	/**
	 * Monitor that threads waiting on a modal dialog sleep on; each hide of a modal dialog wakes
	 * them all.
	 */
	Object notifier = new Object();
	/**
	 * Left at false, so the trace prints in setVisible stay silent.
	 */
	private boolean DEBUG;

	/**
	 * Shows or hides with blocking, so showing a modal dialog this way returns only after it is
	 * hidden.
	 */
	public void setVisible(boolean vis)
	{
		setVisible(vis,true);
	}

	/**
	 * Hides the current dialog, if any, and swallows any failure from doing so.
	 */
	public static void clearAllGlassDialogs()
	{
		try {
			if (currentlyShowingGlassDialog != null)
			{
				System.out.println("[GlassDialog] Removing old glass dialog");
				currentlyShowingGlassDialog.setVisible(false);
			}
		} catch (Throwable t) { }
	}

	/**
	 * Requests focus within the window first, then through grabFocus.
	 */
	public void setFocus()
	{
		try
		{
			if (focusComponent != null) focusComponent.requestFocusInWindow();
			if (focusComponent != null) focusComponent.grabFocus();
		} catch (Exception e) {  }
	}

	public void setVisible(boolean isVisible, boolean block)
	{
		// Re-centering is queued here but runs later on the event thread, after the pane has been
		// added below.
		if (isVisible)
			updateBoundsForCenteredOnScreen();
		if (DEBUG) System.out.println("GlassDialog: setting super visible");
		// Visibility changes before anything else, so isVisible already reports the new state to
		// the loops and waiters that this call starts or ends.
		desktopPane.setVisible(isVisible);
		if (DEBUG) System.out.println("GlassDialog: set super visible");
		if (ignoreVis)
		{
			if (DEBUG) System.out.println("GlassDialog: ignoring visible");
			return;
		}
		else
		{
			if (isVisible)
			{
				synchronized(glass_LOCK) {
					// A different current dialog is hidden first, which also ends its own key
					// blocking.
					if (currentlyShowingGlassDialog != null && currentlyShowingGlassDialog != this)
					{
						try {
						currentlyShowingGlassDialog.setVisible(false);
					}catch (Throwable t) { }
					}
				}
				// Key blocking starts before the pane is added to the layer, once however often it is shown.
				if (modal && desktopPane.getParent() == null)
				{
					block(true);
				}
				JLayeredPane layeredPane = src_rootPane.getLayeredPane();
				// cut to the front
				layeredPane.add(desktopPane,JLayeredPane.MODAL_LAYER);
				currentlyShowingGlassDialog = this;
			}
			else
			{
				ignoreVis = true;
				synchronized(glass_LOCK) {
					if (currentlyShowingGlassDialog == this)
					{
						currentlyShowingGlassDialog = null;
					}
				}
				JLayeredPane layeredPane = src_rootPane.getLayeredPane();
				// Only a shown dialog ends its key blocking.
				boolean shown = desktopPane.getParent() != null;
				layeredPane.remove(desktopPane);
				layeredPane.repaint();
				ignoreVis = false;
				if (modal && shown)
				{
					block(false);
				}
			}
		}

		try
		{
			internalFrame.setSelected(true);
		} catch (Exception ex) { }

		if (isVisible)
		{
			// Focus is requested on the event thread, directly or queued, because Swing focus
			// calls belong there.
			if (!SwingUtilities.isEventDispatchThread())
			{
				SwingUtilities.invokeLater(new Runnable() {
					public void run()
					{
						setFocus();
					}
				});
			}
			else
			{
				setFocus();
			}
		}

		SwingUtilities.invokeLater(new Runnable() {	public void run() {
			desktopPane.repaint();
		}});

		// Wakes every thread waiting for this dialog, whether in a blocked show or in an
		// EventThread.
		if (modal && !isVisible)
		{
			synchronized(notifier) {
				notifier.notifyAll();
			}
		}
		if (modal && isVisible)
		{
			if (block)
			{
				// on the EDT, pump events ourselves until the dialog is hidden
				if (SwingUtilities.isEventDispatchThread())
				{
					// Nested event loop: events keep being dispatched by hand, including the click
					// that hides the dialog, so the window stays usable while this call does not
					// return.
					EventQueue theQueue = desktopPane.getToolkit().getSystemEventQueue();
					int consecutiveInterrupts = 0;
					while(isVisible())
					{
						try
						{
					        AWTEvent event = theQueue.getNextEvent();
					        Object src = event.getSource();
					        if (event instanceof ActiveEvent) {
					        	((ActiveEvent) event).dispatch();
					        } else if (src instanceof Component) {
					             ((Component) src).dispatchEvent(event);
					        } else if (src instanceof MenuComponent) {
					             ((MenuComponent) src).dispatchEvent(event);
					        } else {
					             System.err.println("unable to dispatch event: " + event);
					        }
						} catch (InterruptedException e) {
							e.printStackTrace();
							consecutiveInterrupts++;
							try { Thread.sleep(50); } catch (Exception ex) { }
							// Ten interrupts in total end the loop even if the dialog is still
							// showing.
							if (consecutiveInterrupts == 10)
							{
								e.printStackTrace();
								break;
							}
						}
					}
				}
				else
				{
					// Off the event thread the caller sleeps on notifier until a hide notifies it,
					// with the same limit of ten failures.
					int consecutiveErrors = 0;
					while(isVisible())
					{
						synchronized(notifier) {
							try {
								// Checked again under the lock, so a hide before this wait still ends it.
								if (isVisible()) notifier.wait();
							} catch (Exception e) {
								e.printStackTrace();
								consecutiveErrors++;
								try { Thread.sleep(50); } catch (Exception ex) { }
								if (consecutiveErrors == 10)
								{
									e.printStackTrace();
									break;
								}
							}
						}
					}
				}
			}
			else
			{
				// Non-blocking modal show: the caller returns at once and a separate thread waits
				// for the hide instead.
				EventThread th = new EventThread();
				th.start();
			}
		}
	}
	/**
	 * Started for non-blocking modal shows. A freshly started thread is never the event dispatch
	 * thread, so run always takes the second branch and waits on notifier until the dialog is
	 * hidden.
	 */
	class EventThread extends Thread
	{
		public void run()
		{
			if (SwingUtilities.isEventDispatchThread())
			{
				EventQueue theQueue = desktopPane.getToolkit().getSystemEventQueue();
				int consecutiveInterrupts = 0;
				while(isVisible())
				{
					try
					{
				        AWTEvent event = theQueue.getNextEvent();
				        Object src = event.getSource();
				        if (event instanceof ActiveEvent) {
				        	((ActiveEvent) event).dispatch();
				        } else if (src instanceof Component) {
				             ((Component) src).dispatchEvent(event);
				        } else if (src instanceof MenuComponent) {
				             ((MenuComponent) src).dispatchEvent(event);
				        } else {
				             System.err.println("unable to dispatch event: " + event);
				        }
					} catch (InterruptedException e) {
						e.printStackTrace();
						consecutiveInterrupts++;
						try { Thread.sleep(50); } catch (Exception ex) { }
						if (consecutiveInterrupts == 10)
						{
							e.printStackTrace();
							break;
						}
					}
				}
			}
			else
			{
				int consecutiveInterrupts = 0;
				while(isVisible())
				{
					synchronized(notifier) {
						try {
							// Checked again under the lock, so a hide before this wait still ends it.
							if (isVisible()) notifier.wait();
						} catch (Exception e) {
							e.printStackTrace();
							consecutiveInterrupts++;
							try { Thread.sleep(50); } catch (Exception ex) { }
							if (consecutiveInterrupts == 10)
							{
								e.printStackTrace();
								break;
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Reference-counted per dialog: the dispatcher is installed on the first block(true) and
	 * removed when block(false) brings the count back to zero. Calls must pair, since two
	 * block(true) and one block(false) leave keys still blocked.
	 */
	public void block(boolean block)
	{
		if (block)
		{
			if (blockCount == 0) {
				FocusManager.getCurrentManager().addKeyEventDispatcher(blockKeys);
			}
			blockCount++;
		}
		else
		{
			blockCount--;
			if (blockCount == 0) {
				FocusManager.getCurrentManager().removeKeyEventDispatcher(blockKeys);
			}
		}
	}
	private int blockCount = 0;
	private  BlockMouse blockMouse = new BlockMouse();
	private  BlockKeys blockKeys = new BlockKeys();
	private class BlockKeys implements KeyEventDispatcher
	{
		/**
		 * Consumes a key event and stops its dispatch when its source is in the same window as
		 * this dialog but outside the desktop pane; keys inside the dialog or from other windows
		 * pass through.
		 */
		public boolean dispatchKeyEvent(KeyEvent ev) {
			Component source = ev.getComponent();
			Component parentSource = SwingUtilities.getRoot(source);
			Component parentDesktop = SwingUtilities.getRoot(desktopPane);
			if (source != null && !SwingUtilities.isDescendingFrom(source, desktopPane )&& parentSource == parentDesktop)
			{
				System.out.println("[GlassDialog] Consume event from " + source);
				ev.consume();
				return true;
			}
			return false;
		}
	};
	/**
	 * True while at least one block(true) is unmatched.
	 */
	public boolean isBlocked()
	{
		if (blockCount > 0)
		{
			return true;
		}
		return false;
	}
	/**
	 * Only logs clicks; its effect comes from being registered on the desktop pane.
	 */
	private class BlockMouse extends MouseAdapter {
		 public void mouseClicked(MouseEvent ev)
		 {
			 System.out.println("[GlassDialog] Modal dialog consumed mouse event.");
		 }
	 };
	/**
	 * Demo: a tinted modal dialog with a combo box over a frame whose text field and button should
	 * stay unreachable for six seconds.
	 */
	public static void main(String args[]) throws Exception
		{
			// The dialog's internal frame needs the look and feel that this frame installs.
			JFrame frame = new SimpleHelpLiquidLnfFrame();
		    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		    frame.setBounds(0,0,640,480);
		    final JPanel colory = new JPanel();
		    colory.setBackground(Color.BLUE);
		    colory.setLayout(new FlowLayout(FlowLayout.RIGHT));
		    colory.add(new JTextField("THIS SHOULD BE BLOCKED"));
		    colory.add(new JButton("THIS TOO"));
		    frame.setContentPane(colory);

		    frame.setVisible(true);
		    // makeVisible true runs init in the constructor, and the next line replaces init's
		    // single-cell layout with a 3 by 3 grid.
		    GlassDialog gd = new GlassDialog(frame,450,450, true,true,true);
		    JComboBox jc = new JComboBox(new String[] { "A","B","C"});
		    gd.getContentPane().setLayout(new GridLayout(3,3));
		    gd.getContentPane().add(new JPanel());
		    gd.getContentPane().add(new JPanel());
		    gd.getContentPane().add(new JPanel());
		    gd.getContentPane().add(new JPanel());
		    gd.getContentPane().add(jc);
		    gd.getContentPane().add(new JPanel());
		    gd.getContentPane().add(new JPanel());
		    gd.getContentPane().add(new JPanel());
		    gd.getContentPane().add(new JPanel());
		    frame.repaint();
		    Thread.sleep(1000);
		    gd.setTitle("TEST TITLE");
		    System.out.println("Making glass dialog visible");
		    // Not blocking this thread, which is the one that hides the dialog again.
		    gd.setVisible(true, false);
		    // After six seconds this thread hides the dialog, which notifies the waiting
		    // EventThread.
		    Thread.sleep(6000);
		    System.out.println("Making glass dialog visible");
		    gd.setVisible(false);
		}
	/**
	 * Re-centers on every content resize while both centering flags are set, which also resizes
	 * the desktop pane to the new window size.
	 */
	class ResizeListener implements ComponentListener
	{

		public void componentHidden(ComponentEvent e)
		{


		}

		public void componentMoved(ComponentEvent e)
		{

		}

		public void componentResized(ComponentEvent e)
		{
			if (centerOnScreen && keepCentered)
			{
				try {
					updateBoundsForCenteredOnScreen();
					((Component)src_rootPane).repaint();
				} catch (Exception ex) { }
			}
		}

		public void componentShown(ComponentEvent e)
		{

		}}
}
