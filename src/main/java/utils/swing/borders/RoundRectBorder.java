/*
 * Paints a rounded outline in one colour, with an optional fill beneath it, and reserves insets
 * that keep content clear of both the line and the curved corners. The line width and fill can
 * change after construction, but the outline colour and corner diameter cannot. Painting works on
 * a copy of the Graphics, so the antialiasing hint and stroke don't reach the caller's Graphics.
 */
package utils.swing.borders;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.border.AbstractBorder;

/** A rounded rectangle line around a component, optionally filled behind it. */
public class RoundRectBorder extends AbstractBorder
{
    private final Color color;
    private final int arc;
    private int width;
    private Color fillColor;

    /**
     * @param arc the corner diameter
     * @param width the line width; 0 draws a one pixel line
     */
    public RoundRectBorder(Color color, int arc, int width)
    {
        this.color = color;
        this.arc = arc;
        this.width = width;
    }

    public void setFillColor(Color fillColor)
    {
        this.fillColor = fillColor;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public Insets getBorderInsets(Component c)
    {
        // The inset is the drawn line width plus a quarter of the corner diameter, so content
        // stays inside the curve: width 2 and arc 12 give 2 + 3 = 5 on every side.
        int i = Math.max(1, width) + arc / 4;
        return new Insets(i, i, i, i);
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
    {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int line = Math.max(1, width);
        if (fillColor != null)
        {
            g2.setColor(fillColor);
            // The fill goes down first so the line sits on top of it, one pixel short of the right
            // and bottom edges.
            g2.fillRoundRect(x, y, w - 1, h - 1, arc, arc);
        }
        g2.setColor(color);
        g2.setStroke(new BasicStroke(line));
        // A stroke is centred on its path, so moving in by half the line and shrinking by the
        // whole line keeps it inside the bounds: a 4 pixel line starts at x + 2 and spans w - 4.
        g2.drawRoundRect(x + line / 2, y + line / 2, w - line, h - line, arc, arc);
        g2.dispose();
    }
}
