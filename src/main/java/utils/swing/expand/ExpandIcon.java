package utils.swing.expand;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.Icon;

/**<p>
 * 
 * 	ExpandIcon wraps another icon and paints it with padding
 * on a grey framed background. It is drawn on the top right of the
 * parent component.
 * </p>
 * @see ExpandContainer
 * @see ExpandPanel
**/
public class ExpandIcon implements Icon {
	Icon icon;
	/**
	 * Padding on each side: a 16x16 icon reports 20x20.
	 */
	int xpadding = 2;
	int ypadding = 2;
	boolean vis = true;
	
	public ExpandIcon( Icon icon) {
		this.icon = icon;
	}
	public int getIconHeight() {
		return icon.getIconHeight() + ypadding * 2; 
	}
	public int getIconWidth() {
		return icon.getIconWidth() + xpadding * 2;
	}
	public void setVisible(boolean b) {
		vis = b;
	}
	public void paintIcon(Component comp, Graphics g1, int x, int y) {
		if (!vis)
			return;
		
		Graphics2D g = (Graphics2D)g1;
		// The frame is filled from the graphics origin, not from x and y; only the wrapped icon is
		// offset by them.
		Rectangle r = new Rectangle (0,0, getIconWidth(), getIconHeight());
		
		g.setColor(new Color(160,160,160));
		g.fill(r);
		// Runs once with i = 1, leaving a one-pixel darker border around the lighter fill.
		for(int i = 1; i < 2; i++) {
			g.setColor(new Color(200,200,200));
			g.fillRect(r.x + i, r.y + i,  r.width - 2 * i, r.height - 2 * i );
		}
		icon.paintIcon(comp, g, x + xpadding, y + ypadding);
	}
}
