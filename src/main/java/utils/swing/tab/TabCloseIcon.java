/*
 * Tab icon that draws a close cross and removes the selected tab when the mouse is released over
 * it. The first paint hooks mouse listeners onto the tabbed pane. Each paint stores the icon's
 * bounds, which the mouse handlers test. Paint must come before mouse events, since the bounds
 * stay null until then.
 */
package utils.swing.tab;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;

public class TabCloseIcon extends MouseAdapter implements Icon,
		MouseMotionListener {

	private final Icon mIcon;
	private JTabbedPane mTabbedPane = null;
	private transient Rectangle mPosition = null;

	private boolean hover = false;

	public TabCloseIcon(Icon icon) {
		mIcon = icon;
	}

	public TabCloseIcon() {
		this(new ImageIcon(TabCloseIcon.class
				.getResource("icons/cross_disabled.png")));
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		// attach to the tabbed pane the first time the icon is painted
		if (mTabbedPane == null) {
			// The painting component must be a JTabbedPane, or this cast throws
			// ClassCastException.
			mTabbedPane = (JTabbedPane) c;
			mTabbedPane.addMouseListener(this);
			mTabbedPane.addMouseMotionListener(this);
		}

		// Width and height come from the wrapped icon, even while the hover image is drawn.
		mPosition = new Rectangle(x, y, getIconWidth(), getIconHeight());
		System.out.println(hover);

		if (hover) {
			(new ImageIcon(TabCloseIcon.class
					.getResource("icons/cross.png"))).paintIcon(c, g, x, y);
		} else {
			mIcon.paintIcon(c, g, x, y);
		}

	}

	public void mouseReleased(MouseEvent e) {

		System.out.println(mPosition);
		if (!e.isConsumed() && mPosition.contains(e.getX(), e.getY())) {

			// The tab removed is the selected one.
			int index = mTabbedPane.getSelectedIndex();

			// The listeners are detached before removal, so this icon stops handling events for
			// the pane.
			mTabbedPane.removeMouseListener(this);
			mTabbedPane.removeMouseMotionListener(this);

			mTabbedPane.remove(index);
			e.consume();
		}
	}

	public void mouseMoved(MouseEvent e) {

		// Outside the bounds, the pane repaints only when hover was on, so plain moves cause no
		// repaint.
		if (mPosition.contains(e.getX(), e.getY())) {
			int index = mTabbedPane.getSelectedIndex();

			hover = true;
			mTabbedPane.getComponentAt(index).repaint();
			System.out.println(hover);
			mTabbedPane.repaint();
		} else {

			// Repainting takes the hover image away.
			if (hover) mTabbedPane.repaint();
			hover = false;
		}

	}

	public void mouseDragged(MouseEvent e) {
	}

	public int getIconWidth() {
		return mIcon.getIconWidth();
	}

	public int getIconHeight() {
		return mIcon.getIconHeight();
	}

}
