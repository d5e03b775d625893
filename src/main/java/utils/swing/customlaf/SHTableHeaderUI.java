package utils.swing.customlaf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/** The UI SimpleHelpLiquidLnf maps its components of this type to. */
public class SHTableHeaderUI extends javax.swing.plaf.basic.BasicTableHeaderUI
{
    public static ComponentUI createUI(JComponent c)
    {
        return new SHTableHeaderUI();
    }
}
