/*
 * Draws several icons as one, each at its own x/y offset, and reports the size of their joint
 * bounding box. The offset arrays need at least as many entries as there are icons.
 */
package utils.swing.icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class CombinedIcon implements Icon {

	Icon[] icons;
	int[] xs;
	int[] ys;

	public CombinedIcon(Icon[] icons, int[] xoffs, int[] yoffs) {
		this.icons = icons;
		xs = xoffs;
		ys = yoffs;
	}

	@Override
	public int getIconHeight() {
		int ymin = Integer.MAX_VALUE;
		int ymax = Integer.MIN_VALUE;
		for (int i = 0; i < icons.length; i++) {
			ymin = Math.min(ymin, ys[i]);
			ymax = Math.max(ymax, ys[i] + icons[i].getIconHeight());
		}
		// Height spans from the smallest offset to the lowest bottom edge: offsets 0 and 5 with
		// heights 10 and 10 give 15 - 0 = 15.
		return ymax - ymin;
	}

	@Override
	public int getIconWidth() {
		int xmin = Integer.MAX_VALUE;
		int xmax = Integer.MIN_VALUE;
		for (int i = 0; i < icons.length; i++) {
			xmin = Math.min(xmin, xs[i]);
			xmax = Math.max(xmax, xs[i] + icons[i].getIconWidth());
		}
		return xmax - xmin;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		int ymin = Integer.MAX_VALUE;
		int xmin = Integer.MAX_VALUE;
		for (int i = 0; i < icons.length; i++) {
			ymin = Math.min(ymin, ys[i]);
		}
		for (int i = 0; i < icons.length; i++) {
			xmin = Math.min(xmin, xs[i]);
		}
		for (int i = 0; i < icons.length; i++) {
			// Subtracting the minimum offsets puts the bounding box's top-left corner at (x, y),
			// so negative offsets still draw inside the reported area.
			icons[i].paintIcon(c, g, x - xmin + xs[i], y - ymin + ys[i]);
		}
	}

}
