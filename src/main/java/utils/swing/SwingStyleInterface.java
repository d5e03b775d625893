package utils.swing;

import javax.swing.ImageIcon;
import javax.swing.border.Border;

/** The borders, icons and colours a look gives the forms built on it. */
public abstract class SwingStyleInterface
{
    public abstract Border getBorder();

    public abstract ImageIcon getImageIcon(String name);

    public abstract ImageIcon getDisabledImageIcon(String name);

    public abstract java.awt.Color getInnerBorderColor();

    public abstract java.awt.Color getBorderColor();

    public abstract java.awt.Color getExampleTextColor();
}
