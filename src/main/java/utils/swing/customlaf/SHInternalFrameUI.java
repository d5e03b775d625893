package utils.swing.customlaf;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/** The internal frame UI of SimpleHelpLiquidLnf; a frame may go without its title bar. */
public class SHInternalFrameUI extends BasicInternalFrameUI
{
    public static ComponentUI createUI(JComponent c)
    {
        return new SHInternalFrameUI((JInternalFrame) c);
    }

    public SHInternalFrameUI(JInternalFrame frame)
    {
        super(frame);
    }

    /** Shows or hides the title bar. */
    public void setDecorated(boolean decorated)
    {
        setNorthPane(decorated ? createNorthPane(frame) : null);
    }
}
