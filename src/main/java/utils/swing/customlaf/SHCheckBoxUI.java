package utils.swing.customlaf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/** The UI SimpleHelpLiquidLnf maps its components of this type to. */
public class SHCheckBoxUI extends javax.swing.plaf.metal.MetalCheckBoxUI
{
    public static ComponentUI createUI(JComponent c)
    {
        return new SHCheckBoxUI();
    }
}
