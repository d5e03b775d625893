/*
 * Reserves an icon's space in a layout while drawing nothing until setVisible(true); sizes come
 * from the wrapped icon, or from the given width and height when there is none.
 */
package utils.swing.icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class InvisibleIcon implements Icon {

	Icon icon;
	int width;
	int height;
	boolean visible = false;

	public InvisibleIcon(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	public InvisibleIcon(Icon icon) {
		this.icon = icon;
	}

	@Override
	public int getIconHeight() {
		if (icon != null)
			return icon.getIconHeight();
		return height;
	}

	@Override
	public int getIconWidth() {
		if (icon != null)
			return icon.getIconWidth();
		return width;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// An icon built with only a width and height never paints anything, even when visible.
		if (visible&&icon!=null)
			icon.paintIcon(c, g, x, y);
	}

	public void setVisible(boolean b) {
		visible = b;
	}

}
