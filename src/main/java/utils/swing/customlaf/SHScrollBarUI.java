package utils.swing.customlaf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/** The UI SimpleHelpLiquidLnf maps its components of this type to. */
public class SHScrollBarUI extends javax.swing.plaf.metal.MetalScrollBarUI
{
    public static ComponentUI createUI(JComponent c)
    {
        return new SHScrollBarUI();
    }
}
