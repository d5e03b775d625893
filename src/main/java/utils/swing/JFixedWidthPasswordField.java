/*
 * Password field whose preferred size, minimum size and background come from a shared reference
 * text field, so it lines up with plain text fields.
 */
package utils.swing;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPasswordField;

import utils.ostools.OS;

public class JFixedWidthPasswordField extends JPasswordField {
    /**
     * On macOS the echo character is set to a bullet.
     */
    public JFixedWidthPasswordField(){if(OS.isMacOS())setEchoChar('\u2022');}
    public JFixedWidthPasswordField(int colCount) {super(colCount);}
    public Dimension getPreferredSize() {return dummyDimension;}
    public Dimension getMinimumSize() {return dummyDimension;}
    public Color getBackground() {return dummyColor;}
    private static Dimension dummyDimension=SwingUtil.JTEXTFIELD_REF.getPreferredSize();
    private static Color dummyColor=SwingUtil.JTEXTFIELD_REF.getBackground();
    /**
     * dummyDimension is static, so setting the preferred size on one instance changes the size
     * that every instance reports.
     */
    public void setPreferredSize(Dimension dim) {super.setPreferredSize(dim);dummyDimension=dim;}
}
