/*
 * Replaces a check box's look with a switch painted entirely in paintComponent, with the text
 * drawn to its right. The undefined flag is a third state beside selected: setUndefined raises it,
 * setSelected clears it, and painting reads both flags to place the knob and pick the colours. The
 * switch fills a fixed 36 by 18 pixel box, centred vertically.
 */
package utils.swing.components.switches.steelcheckbox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JCheckBox;

/**
 * A check box painted as a sliding switch: a steel track, lit in its colour when selected, and a
 * knob at the left (off), the right (on) or the middle (undefined).
 */
public class SteelCheckBox extends JCheckBox
{
    private final ColorDef color;
    private final boolean colouredKnob;
    private boolean undefined = false;

    public SteelCheckBox(ColorDef color)
    {
        this(color, false);
    }

    /** @param colouredKnob paint the knob, not the track, in the colour */
    public SteelCheckBox(ColorDef color, boolean colouredKnob)
    {
        this.color = color;
        this.colouredKnob = colouredKnob;
        setOpaque(false);
    }

    /** Neither on nor off, until the next setSelected. */
    public void setUndefined()
    {
        undefined = true;
        repaint();
    }

    public boolean isUndefined()
    {
        return undefined;
    }

    public void setSelected(boolean b)
    {
        // Every call ends the undefined state, even when the value is already the one the model
        // holds.
        undefined = false;
        super.setSelected(b);
        repaint();
    }

    public Dimension getPreferredSize()
    {
        Dimension text = super.getPreferredSize();
        // 44 pixels are added to make room for the 36 pixel switch and the gap before the text,
        // and a height of at least 22 lets the 18 pixel track fit.
        return new Dimension(44 + text.width, Math.max(22, text.height));
    }

    protected void paintComponent(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int h = 18, w = 36, y = (getHeight() - h) / 2;
        // Undefined counts as off for the colours, even when the model is selected.
        boolean on = isSelected() && !undefined;
        // The track takes the colour only when the switch is on and the knob is not the coloured
        // part; otherwise it stays steel grey.
        Color track = on && !colouredKnob ? color.light : new Color(190, 190, 195);
        Color trackDark = on && !colouredKnob ? color.dark : new Color(120, 120, 128);
        // A disabled switch is painted in lighter shades.
        if (!isEnabled())
        {
            track = track.brighter();
            trackDark = trackDark.brighter();
        }
        g2.setPaint(new GradientPaint(0, y, trackDark, 0, y + h, track));
        g2.fillRoundRect(0, y, w, h, h, h);
        g2.setColor(trackDark.darker());
        g2.drawRoundRect(0, y, w, h, h, h);
        int knob = h - 4;
        // The knob is 14 pixels wide: undefined centres it at (36 - 14) / 2 = 11, on puts it at 36
        // - 14 - 2 = 20, and off puts it at 2, leaving a 2 pixel margin inside the track.
        int x = undefined ? (w - knob) / 2 : on ? w - knob - 2 : 2;
        Color knobColour = colouredKnob && on ? color.light : new Color(235, 235, 240);
        g2.setPaint(new GradientPaint(0, y, knobColour, 0, y + h, colouredKnob && on ? color.dark : new Color(160, 160, 170)));
        g2.fillOval(x, y + 2, knob, knob);
        g2.setColor(getForeground());
        g2.setFont(getFont());
        // The text starts 6 pixels to the right of the track, with its baseline placed so the
        // glyphs are centred vertically.
        if (getText() != null) g2.drawString(getText(), w + 6, (getHeight() + g2.getFontMetrics().getAscent() - g2.getFontMetrics().getDescent()) / 2);
        g2.dispose();
    }
}
