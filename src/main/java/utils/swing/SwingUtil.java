package utils.swing;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JTextField;

/** Fixed sizes for components. */
public class SwingUtil
{
    /** A plain text field, whose preferred height other components can take. */
    public static final JTextField JTEXTFIELD_REF = new JTextField();

    /** Fixes the preferred, minimum and maximum size. */
    public static void setSize(JComponent c, int width, int height)
    {
        Dimension d = new Dimension(width, height);
        c.setPreferredSize(d);
        c.setMinimumSize(d);
        c.setMaximumSize(d);
    }

    /** Fixes the width, keeping the preferred height. */
    public static void setWidth(JComponent c, int width)
    {
        setSize(c, width, c.getPreferredSize().height);
    }

    /** Fixes the height, keeping the preferred width. */
    public static void setHeight(JComponent c, int height)
    {
        setSize(c, c.getPreferredSize().width, height);
    }

    /** Gives each component the width of the widest. */
    public static void setSizesToWidest(JComponent[] components)
    {
        int widest = 0;
        for (int i = 0; i < components.length; i++) widest = Math.max(widest, components[i].getPreferredSize().width);
        for (int i = 0; i < components.length; i++) setWidth(components[i], widest);
    }
}
