/*
 * Shows one icon from an array at a time: size queries and painting all go to icons[choice], so
 * the reported size changes with the choice.
 */
package utils.swing.icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class ChoiceIcon implements Icon {

	Icon[] icons;
	int choice = 0;

	public ChoiceIcon(Icon[] icons) {
		this.icons = icons;
	}
	
	public void setIcons(Icon[] icons){
		this.icons = icons;
	}
	
	/**
	 * Not range-checked; a bad index fails only at the next size query or paint.
	 */
	public void setShownIcon(int index){
		choice  = index;
	}
	
	@Override
	public int getIconHeight() {
		return icons[choice].getIconHeight();
	}

	@Override
	public int getIconWidth() {
		return icons[choice].getIconWidth();
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		icons[choice].paintIcon(c, g, x, y);
	}

}
