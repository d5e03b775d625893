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
        if (!decorated) setNorthPane(null);
        // Installed again, with the frame's root pane checks off, the title bar goes on the frame
        // itself and not into its content pane.
        else if (getNorthPane() == null) frame.setUI(this);
    }
}
