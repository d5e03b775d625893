/*
 * Wraps an icon in fixed margins: all four margins add to the reported size, and the icon is drawn
 * shifted by the left and top ones.
 */
package utils.swing.icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/** An icon with empty space around it. */
public class SpacerIcon implements Icon
{
    private final Icon icon;
    private final int left, top, right, bottom;

    public SpacerIcon(Icon icon, int left, int top, int right, int bottom)
    {
        this.icon = icon;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getIconWidth()
    {
        // A 16-wide icon with left 2 and right 3 reports a width of 21.
        return left + icon.getIconWidth() + right;
    }

    public int getIconHeight()
    {
        return top + icon.getIconHeight() + bottom;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        icon.paintIcon(c, g, x + left, y + top);
    }
}
