/*
 * Lists the colours a SteelCheckBox can light up in, each as a lighter and a darker shade. While
 * the switch is on, it paints gradients between the two shades on its track, or on its knob when
 * the knob is the coloured part.
 */
package utils.swing.components.switches.steelcheckbox;

import java.awt.Color;

/** The colours a SteelCheckBox can light up in: a lighter and a darker shade of each. */
public enum ColorDef
{
    BLUE(new Color(100, 170, 255), new Color(0, 60, 180)),
    CYAN(new Color(120, 240, 255), new Color(0, 140, 170)),
    GRAY(new Color(210, 210, 210), new Color(110, 110, 110)),
    GREEN(new Color(140, 240, 110), new Color(30, 140, 20)),
    GREEN_LCD(new Color(200, 250, 180), new Color(90, 150, 80)),
    JUG_GREEN(new Color(120, 200, 60), new Color(60, 120, 20)),
    MAGENTA(new Color(255, 120, 230), new Color(170, 0, 130)),
    ORANGE(new Color(255, 190, 90), new Color(220, 110, 0)),
    RAITH(new Color(110, 160, 220), new Color(20, 70, 130)),
    RED(new Color(255, 110, 100), new Color(180, 20, 10)),
    WHITE(new Color(255, 255, 255), new Color(200, 200, 200)),
    YELLOW(new Color(255, 250, 120), new Color(210, 190, 0));

    /**
     * On the track, the gradient ends in this shade at the bottom; on a coloured knob, it starts
     * in this shade at the top.
     */
    public final Color light;
    /**
     * On the track, the gradient starts in this shade at the top, and the track's outline uses a
     * still darker version of it.
     */
    public final Color dark;

    ColorDef(Color light, Color dark)
    {
        this.light = light;
        this.dark = dark;
    }
}
