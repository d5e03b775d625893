/*
 * STAND-IN for the Liquid look and feel's text field border (com.birosoft.liquid), which no
 * registry serves: the text box skin drawn around the field.
 */
package com.birosoft.liquid.borders;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

import com.birosoft.liquid.skin.Skin;

public class LiquidTextFieldBorder extends AbstractBorder implements UIResource
{
    private static Skin skin;

    public Skin getSkin()
    {
        if (skin == null) skin = new Skin("textbox.png", 2, 3);
        return skin;
    }

    public Insets getBorderInsets(Component c)
    {
        return new Insets(4, 5, 4, 5);
    }

    /** Draws the skin on the border's edges only, so the field's text shows inside. */
    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
    {
        Insets in = getBorderInsets(c);
        Area edges = new Area(new Rectangle(x, y, w, h));
        edges.subtract(new Area(new Rectangle(x + in.left, y + in.top, w - in.left - in.right, h - in.top - in.bottom)));
        Graphics2D g2 = (Graphics2D) g.create();
        g2.clip(edges);
        getSkin().draw(g2, c.isEnabled() ? 0 : 1, x, y, w, h);
        g2.dispose();
    }
}
