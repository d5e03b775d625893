package utils.swing.components;

import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/** A split pane with a thin divider and no border of its own. */
public class SHSplitPane extends JSplitPane
{
    public SHSplitPane(int orientation)
    {
        super(orientation);
        setDividerSize(5);
        setBorder(null);
        if (getUI() instanceof BasicSplitPaneUI) ((BasicSplitPaneUI) getUI()).getDivider().setBorder(null);
    }
}
