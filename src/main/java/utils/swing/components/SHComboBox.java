package utils.swing.components;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JSeparator;

/**
 * A combo box whose SEPARATOR entries show as separator lines and can't be chosen, and whose
 * rows can show icons.
 */
public class SHComboBox extends JComboBox
{
    public static final String SEPARATOR = "SEPARATOR";

    /** Gives the icon for each row. */
    public interface IconInterface
    {
        ImageIcon getIconFor(int row);
    }

    private IconInterface iconInterface;

    public SHComboBox()
    {
        init();
    }

    public SHComboBox(Object[] items)
    {
        super(items);
        init();
    }

    private void init()
    {
        setRenderer(new DefaultListCellRenderer()
        {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
            {
                if (SEPARATOR.equals(value)) return new JSeparator();
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                int row = index >= 0 ? index : getSelectedIndex();
                setIcon(iconInterface != null && row >= 0 ? iconInterface.getIconFor(row) : null);
                return this;
            }
        });
    }

    public void setIconInterface(IconInterface iconInterface)
    {
        this.iconInterface = iconInterface;
        repaint();
    }

    /** A separator is not chosen: the selection stays as it was. */
    public void setSelectedItem(Object item)
    {
        if (!SEPARATOR.equals(item)) super.setSelectedItem(item);
    }
}
