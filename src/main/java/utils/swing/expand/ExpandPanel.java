package utils.swing.expand;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;

/**<p>   
 * 
 * 	ExpandPanel is a somewhat easy class to use and implement. <br>
 * 
 * In order to use ExpandPanel, all you have to do (almost) is provide <br>
 * an icon to use as the expand icon, the component you'd like <br>
 * expanded, put the ExpandPanel inside an ExpandContainer, and <br>
 * you're in expand world.<br>
 * 
 * ExpandPanel holds one component and draws an <br>
 * expand icon above it. <br>
 * </p>
 * @see ExpandContainer
 * @see ExpandIcon
**/
public class ExpandPanel extends JPanel implements MouseListener {
	/**
	 * False: the icon is always visible and mouse enter and exit only repaint.
	 */
	static final boolean VISIBLE_ON_MOUSEOVER = false;
	
	Component mycomp;
	/**
	 * True expands into the outermost ExpandContainer, false into the nearest.
	 */
	boolean expandAsMuchAsPossible = true;
	JLabel overlayLabel;
	ExpandIcon icon;
	
	public ExpandPanel( JComponent comp, Icon icon) {
		this(comp, true, icon);
	}

	public ExpandPanel( JComponent comp, boolean expandAsMuchAsPossible, Icon expandOutIcon) {
		this.mycomp = comp;
		
		setLayout(new OverlayLayout(this)); 
		icon = new ExpandIcon(expandOutIcon);
		overlayLabel = new JLabel(icon);
		
		overlayLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		comp.setAlignmentX(Component.RIGHT_ALIGNMENT);
		comp.setAlignmentY(Component.TOP_ALIGNMENT);
		overlayLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		overlayLabel.setAlignmentY(Component.TOP_ALIGNMENT);
		// The label is index 0 so it paints on top of comp.
		add(overlayLabel);
		add(comp);
		overlayLabel.addMouseListener(this);
		overlayLabel.setToolTipText("Expand this panel");
	}

	public void expand() {
		ExpandContainer target = null;
		// A match ends the search only when expandAsMuchAsPossible is false; otherwise the last
		// match, the outermost, wins.
		for (Container con = this.getParent(); con != null; con =  con.getParent()) 
			if (con instanceof ExpandContainer) {
				target = (ExpandContainer) con;
				if (!expandAsMuchAsPossible)
					break;
			}
		if (target!=null) {
			// The overlay label is dropped while expanded; target.expand then moves mycomp into
			// its scroll pane.
			removeAll();
			add(mycomp);
			target.expand(this);
		}
		else
			System.out.println("Tried to expand but found no ExpandContainer in parents");
	}
	/**
	 * Called from ExpandContainer.unexpand; the label goes back first to stay on top, and mycomp
	 * is taken back from the scroll pane.
	 */
	void unexpand() {
		removeAll();
		add(overlayLabel);
		add(mycomp);
	}
	public void setEnabled(boolean b) {
		Component[] components = getComponents();
		for (int i = 0; i < components.length; i++)
			components[i].setEnabled(b);
	}
	public void overlayClicked() {
		expand();
	}

	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {
		if (VISIBLE_ON_MOUSEOVER)
			this.icon.setVisible(true);
		repaint();
	}
	public void mouseExited(MouseEvent e) {
		// Hides only when the pointer leaves up or left.
		if (VISIBLE_ON_MOUSEOVER && (e.getX()<0 || e.getY() <0) )
			this.icon.setVisible(false);
		repaint();
	}
	public void mousePressed(MouseEvent e) {
		overlayClicked();
	}
	public void mouseReleased(MouseEvent e) {}

	public void paint(Graphics g) {
		super.paint(g);
		
		// Drawn after the children on every paint, clipped to icon size in the top right corner.
		overlayLabel.setPreferredSize(new Dimension (icon.getIconWidth(), icon.getIconHeight()));
		overlayLabel.paint(g.create(getWidth()-icon.getIconWidth(),0,
			icon.getIconWidth(), icon.getIconHeight()));
	}
}
