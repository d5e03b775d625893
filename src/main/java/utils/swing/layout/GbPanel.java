package utils.swing.layout;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/** A panel on a GridBagLayout, with one call to add a component at a cell. */
public class GbPanel extends JPanel
{
    private final GridBagLayout layout = new GridBagLayout();
    private final Insets insets;

    public GbPanel()
    {
        this(new Insets(0, 0, 0, 0));
    }

    /** @param insets the space around each component added without insets of its own */
    public GbPanel(Insets insets)
    {
        this.insets = insets;
        setLayout(layout);
    }

    public void add(Component c, int x, int y, int w, int h, int weightx, int weighty, int anchor, int fill)
    {
        add(c, x, y, w, h, weightx, weighty, anchor, fill, insets);
    }

    public void add(Component c, int x, int y, int w, int h, int weightx, int weighty, int anchor, int fill, Insets insets)
    {
        add(c, new GridBagConstraints(x, y, w, h, weightx, weighty, anchor, fill, insets, 0, 0));
    }

    public Insets getGbPanelInsets()
    {
        return insets;
    }

    public GridBagLayout getGridBagLayout()
    {
        return layout;
    }
}
