package utils.swing.customlaf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/** The UI SimpleHelpLiquidLnf maps its components of this type to. */
public class SHListUI extends javax.swing.plaf.basic.BasicListUI
{
    public static ComponentUI createUI(JComponent c)
    {
        return new SHListUI();
    }
}
