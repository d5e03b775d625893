package utils.swing.customlaf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/** The UI SimpleHelpLiquidLnf maps its components of this type to. */
public class SHMenuItemUI extends javax.swing.plaf.basic.BasicMenuItemUI
{
    public static ComponentUI createUI(JComponent c)
    {
        return new SHMenuItemUI();
    }
}
