/*
 * Fills the whole panel with a top-to-bottom gradient and paints nothing else, so any background
 * colour set on the panel doesn't show. The NICE_BLUE constants are top and bottom pairs, each
 * with a grey disabled variant, for callers to pass in. Changing either colour repaints at once.
 */
package utils.swing.components;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/** A panel painted with a vertical gradient from its top colour to its bottom colour. */
public class GradientPanel extends JPanel
{
    public static final Color NICE_BLUE_TOP = new Color(236, 242, 250);
    public static final Color NICE_BLUE_BOTTOM = new Color(205, 220, 240);
    public static final Color NICE_BLUE_TOP_BOLD = new Color(190, 212, 242);
    public static final Color NICE_BLUE_BOTTOM_BOLD = new Color(130, 170, 225);
    public static final Color NICE_BLUE_TOP_DISABLED = new Color(240, 240, 240);
    public static final Color NICE_BLUE_BOTTOM_DISABLED = new Color(222, 222, 222);
    public static final Color NICE_BLUE_TOP_BOLD_DISABLED = new Color(215, 215, 215);
    public static final Color NICE_BLUE_BOTTOM_BOLD_DISABLED = new Color(190, 190, 190);

    private Color top, bottom;

    public GradientPanel(Color top, Color bottom)
    {
        this.top = top;
        this.bottom = bottom;
        // Opaque is correct because the gradient covers every pixel, so Swing need not paint what
        // lies behind the panel.
        setOpaque(true);
    }

    public void setTopColor(Color top)
    {
        this.top = top;
        repaint();
    }

    public void setBottomColor(Color bottom)
    {
        this.bottom = bottom;
        repaint();
    }

    protected void paintComponent(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g.create();
        // The gradient spans from y 0 to the current height and is rebuilt on every paint, so it
        // stretches when the panel is resized: on a 100 pixel panel, row 50 is halfway between the
        // two colours.
        g2.setPaint(new GradientPaint(0, 0, top, 0, getHeight(), bottom));
        g2.fillRect(0, 0, getWidth(), getHeight());
        g2.dispose();
    }
}
