package utils.swing.customlaf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/** The UI SimpleHelpLiquidLnf maps its components of this type to. */
public class SHComboBoxUI extends javax.swing.plaf.metal.MetalComboBoxUI
{
    public static ComponentUI createUI(JComponent c)
    {
        return new SHComboBoxUI();
    }
}
