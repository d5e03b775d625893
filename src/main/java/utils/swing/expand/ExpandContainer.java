package utils.swing.expand;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.OverlayLayout;

/**<p>
 * 
 * 	The container to hold the expand icons and <br>
 * the big, scrollable part of the expand.<br>
 * 
 * </p>
 * @see ExpandIcon
 * @see ExpandPanel
**/
public class ExpandContainer extends JPanel implements MouseListener {
	static Color shady = new Color( 0, 0, 0, 80);
	
	/**
	 * Card "A" shows the normal content, card "B" the expanded panel's component in a scroll pane.
	 */
	JPanel cards = new JPanel(); 
	CardLayout cl =new CardLayout();
	JPanel expandy = new JPanel();
	JLabel overlayLabel;
	ExpandIcon icon;
	/**
	 * True while an ExpandPanel is shown; paint draws the overlay icon only then.
	 */
	boolean ON = false;
	ExpandPanel prev;
	public ExpandContainer( Component comp, ImageIcon expandIcon) {
		// OverlayLayout stacks the children; both align top right so the icon lands in the corner.
		super.setLayout(new OverlayLayout(this)); 
		cards.setLayout(cl);
		cards.add("A", comp);
		cards.add("B",expandy); 
		expandy.setLayout(new GridLayout(1,1));
		icon = new ExpandIcon(expandIcon);
		overlayLabel = new JLabel(icon);	
		overlayLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		cards.setAlignmentX(Component.RIGHT_ALIGNMENT);
		cards.setAlignmentY(Component.TOP_ALIGNMENT);
		overlayLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		overlayLabel.setAlignmentY(Component.TOP_ALIGNMENT);
		add(cards);
		overlayLabel.addMouseListener(this);
		overlayLabel.setToolTipText("Un-Expand this panel");
	}
	/**
	 * Adding mycomp to the scroll pane takes it out of the ExpandPanel, since a component has one
	 * parent; unexpand gives it back.
	 */
	public void expand(ExpandPanel expandp) {
		ON = true;
		// A panel already expanded takes its component back first, or it would be lost with the
		// scroll pane.
		if (prev!=null) prev.unexpand();
		prev = expandp;
		expandy.removeAll();
		expandy.add(new JScrollPane(expandp.mycomp));
		cl.show(cards, "B");
		// The label is added before cards so it sits on top; index 0 paints last.
		removeAll();
		add(overlayLabel);
		add(cards);
		invalidate();
		doLayout();
		repaint();
	}
	public void unexpand() {
		expandy.removeAll();
		cl.show(cards, "A");
		// prev re-adds its component, taking it back from the scroll pane emptied above.
		if (prev!=null) {
			prev.unexpand();
			prev = null;
		}
		removeAll();
		add(cards);
		ON = false;
		invalidate();
		doLayout();
		repaint();
	}
	public void setEnabled(boolean b) {
		Component[] components = getComponents();
		for (int i = 0; i < components.length; i++)
			components[i].setEnabled(b);
		// The card panel does not pass the flag on, so its cards, the content among them, are set too.
		components = cards.getComponents();
		for (int i = 0; i < components.length; i++)
			components[i].setEnabled(b);
	}
	public void overlayClicked() {
		unexpand();
	}

	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {
		overlayClicked();
	}
	public void mouseReleased(MouseEvent e) {}

	public void paint(Graphics g) {
		super.paint(g);
		if (this.ON) {
			// Drawn by hand into the top right corner at icon size; with padding 2 a 16 wide icon
			// takes 20 pixels.
			overlayLabel.setPreferredSize(new Dimension (icon.getIconWidth(), icon.getIconHeight()));
			overlayLabel.paint(g.create(getWidth()-icon.getIconWidth(),0,
				icon.getIconWidth(), icon.getIconHeight()));
		}
	}
}
