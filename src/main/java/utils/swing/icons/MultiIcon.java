/*
 * Combines several icons into one that lays them side by side, with gap pixels between neighbours,
 * each centred vertically within the tallest one's height.
 */
package utils.swing.icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/** Icons drawn one after another from left to right, with a gap between them. */
public class MultiIcon implements Icon
{
    private final Icon[] icons;
    private final int gap;

    public MultiIcon(Icon first, Icon second)
    {
        this(new Icon[] { first, second }, 0);
    }

    public MultiIcon(Icon[] icons, int gap)
    {
        this.icons = icons;
        this.gap = gap;
    }

    public int getIconWidth()
    {
        int w = 0;
        // The gap is counted only between icons: widths 16 and 10 with gap 4 give 30.
        for (int i = 0; i < icons.length; i++) w += icons[i].getIconWidth() + (i > 0 ? gap : 0);
        return w;
    }

    public int getIconHeight()
    {
        int h = 0;
        for (int i = 0; i < icons.length; i++) h = Math.max(h, icons[i].getIconHeight());
        return h;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        int h = getIconHeight();
        for (int i = 0; i < icons.length; i++)
        {
            // The centring offset rounds down: a whole height of 16 and an icon of 11 give y + 2.
            icons[i].paintIcon(c, g, x, y + (h - icons[i].getIconHeight()) / 2);
            x += icons[i].getIconWidth() + gap;
        }
    }
}
